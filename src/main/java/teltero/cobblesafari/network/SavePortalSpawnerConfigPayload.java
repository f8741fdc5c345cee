/*
 * Carries the settings a player saved on a Portal Spawner config screen back to the server, along
 * with the block's position. The codec writes and reads the Settings fields in the same order.
 * Decoding relies on Java evaluating the constructor arguments left to right.
 */
package teltero.cobblesafari.network;

import teltero.cobblesafari.block.dungeon.PortalSpawnerBlockEntity.Settings;
import teltero.cobblesafari.block.dungeon.PortalSpawnerMode;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** C2S: the settings a player saved on a Portal Spawner's config screen. */
public record SavePortalSpawnerConfigPayload(BlockPos pos, Settings settings) implements CustomPacketPayload {
    public static final Type<SavePortalSpawnerConfigPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("cobblesafari", "save_portal_spawner_config"));
    /**
     * The mode travels as its enum ordinal and comes back through byOrdinal, so both sides need
     * the same constant order; swapping two constants would swap the modes a save applies.
     */
    public static final StreamCodec<FriendlyByteBuf, SavePortalSpawnerConfigPayload> STREAM_CODEC = StreamCodec.of((b, p) ->
            b.writeLong(p.pos.asLong()).writeBoolean(p.settings.enabled()).writeUtf(p.settings.destination())
                    .writeVarInt(p.settings.lifespanSeconds()).writeVarInt(p.settings.mode().ordinal())
                    .writeVarInt(p.settings.intervalSeconds()).writeVarInt(p.settings.minIntervalSeconds())
                    .writeVarInt(p.settings.maxIntervalSeconds()).writeVarInt(p.settings.minSignal()),
            b -> new SavePortalSpawnerConfigPayload(BlockPos.of(b.readLong()), new Settings(b.readBoolean(), b.readUtf(),
                    b.readVarInt(), PortalSpawnerMode.byOrdinal(b.readVarInt()), b.readVarInt(), b.readVarInt(),
                    b.readVarInt(), b.readVarInt())));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
