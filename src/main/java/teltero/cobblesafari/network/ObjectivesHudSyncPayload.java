/*
 * Carries the objectives HUD to the client: a visible flag and one view per task, with its
 * progress, species and type index. The nested codec writes each view's fields in record order.
 * The outer codec writes the flag, then the length-prefixed list of views.
 */
package teltero.cobblesafari.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** The objectives HUD: shown with the current tasks, or hidden. */
public record ObjectivesHudSyncPayload(boolean visible, List<ObjectiveView> objectives) implements CustomPacketPayload {
    public static final Type<ObjectivesHudSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("cobblesafari", "objectives_hud_sync"));

    public record ObjectiveView(String taskId, int targetCount, int progress, boolean complete, String speciesId,
            int typeIndex) {
        /**
         * Counts use variable-length ints, but typeIndex is a fixed four-byte int, so a -1 for an
         * unknown type costs four bytes instead of the five a VarInt would need.
         */
        static final StreamCodec<RegistryFriendlyByteBuf, ObjectiveView> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, ObjectiveView::taskId,
                ByteBufCodecs.VAR_INT, ObjectiveView::targetCount,
                ByteBufCodecs.VAR_INT, ObjectiveView::progress,
                ByteBufCodecs.BOOL, ObjectiveView::complete,
                ByteBufCodecs.STRING_UTF8, ObjectiveView::speciesId,
                ByteBufCodecs.INT, ObjectiveView::typeIndex,
                ObjectiveView::new);
    }

    /**
     * Decoded lists come back as ArrayList.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ObjectivesHudSyncPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, ObjectivesHudSyncPayload::visible,
            ByteBufCodecs.collection(ArrayList::new, ObjectiveView.STREAM_CODEC), ObjectivesHudSyncPayload::objectives,
            ObjectivesHudSyncPayload::new);

    /**
     * A ready-made payload that turns the HUD off and clears its task list.
     */
    public static ObjectivesHudSyncPayload hidden() {
        return new ObjectivesHudSyncPayload(false, List.of());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
