/*
 * Sends a Portal Spawner's current settings, status, remaining time and list of selectable
 * destinations to the client. Encoding uses the private write method and decoding the private
 * buffer constructor, joined through a member codec. Both walk the fields in the same fixed order.
 */
package teltero.cobblesafari.network;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** A Portal Spawner's settings, status and destination choices, sent to the player who opened it. */
public record OpenPortalSpawnerConfigPayload(BlockPos pos, boolean enabled, String destination, int lifespanSeconds,
        int mode, int intervalSeconds, int minIntervalSeconds, int maxIntervalSeconds, int minSignal,
        List<String> destinations, int status, long remainingTicks) implements CustomPacketPayload {
    public static final Type<OpenPortalSpawnerConfigPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("cobblesafari", "open_portal_spawner_config"));
    /**
     * Encodes the destination list as a length prefix followed by UTF-8 strings.
     */
    private static final StreamCodec<FriendlyByteBuf, List<String>> IDS = ByteBufCodecs.<FriendlyByteBuf, String>list().apply(ByteBufCodecs.STRING_UTF8);
    public static final StreamCodec<FriendlyByteBuf, OpenPortalSpawnerConfigPayload> STREAM_CODEC = StreamCodec.ofMember(
            OpenPortalSpawnerConfigPayload::write, OpenPortalSpawnerConfigPayload::new);

    private OpenPortalSpawnerConfigPayload(FriendlyByteBuf buf) {
        // Java evaluates these arguments left to right, so the reads happen in the order write
        // produced them. Moving one argument here, or one line in write, without the other
        // misreads every field after it.
        this(BlockPos.of(buf.readLong()), buf.readBoolean(), buf.readUtf(), buf.readVarInt(), buf.readVarInt(),
                buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), IDS.decode(buf), buf.readVarInt(),
                buf.readVarLong());
    }

    private void write(FriendlyByteBuf buf) {
        // The position travels packed into a single long and is unpacked with BlockPos.of.
        buf.writeLong(pos.asLong());
        buf.writeBoolean(enabled);
        buf.writeUtf(destination);
        buf.writeVarInt(lifespanSeconds);
        buf.writeVarInt(mode);
        buf.writeVarInt(intervalSeconds);
        buf.writeVarInt(minIntervalSeconds);
        buf.writeVarInt(maxIntervalSeconds);
        buf.writeVarInt(minSignal);
        IDS.encode(buf, destinations);
        buf.writeVarInt(status);
        buf.writeVarLong(remainingTicks);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
