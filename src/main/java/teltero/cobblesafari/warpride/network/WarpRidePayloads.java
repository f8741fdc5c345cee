/*
 * Defines the warp ride's network payloads and their stream codecs. Server to client there are
 * open, destination tints, new waves, state and events; client to server there are ready, input
 * and close. Every payload except the tint sync carries the session id so the receiver can match
 * it to a ride. Each codec's field order is the wire format that both sides share.
 */
package teltero.cobblesafari.warpride.network;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** The warp ride's payloads, server to client (S2C) and back (C2S). */
public final class WarpRidePayloads {
    private WarpRidePayloads() {
    }

    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> typeOf(String name) {
        // For example, open gives the id cobblesafari:warpride_open, so the names must differ from
        // payload to payload.
        return new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("cobblesafari", "warpride_" + name));
    }

    /** S2C: opens the screen with the session's config values. */
    public record OpenPayload(UUID sessionId, boolean showTutorial, double minSpeed, double maxSpeed,
            double waveSpacingLy, double visibleDepthLy, int ringCount, double projectionK, double startEnergy,
            int inputCooldownMs, int jumpTransitMs, double ringFourRadius, double fifthPlaneDepth,
            double flyPastMaxScale, int starCount, int virtualCanvasWidth, int virtualCanvasHeight,
            int lagBudgetTicks, int laneRotationMs, int portalHoldWaves, double driftSeconds,
            double warpAnimSeconds, double fadeToBlackSeconds, double steeringBase, double steeringPerEnergy,
            int introTicks, int introLaunchTick) implements CustomPacketPayload {
        public static final Type<OpenPayload> TYPE = typeOf("open");
        /**
         * Hand-written codec: the writer chain and the read order in the constructor must list the
         * same 27 fields in the same order with the same encodings, doubles as 8 bytes and ints as
         * VarInts, or every later field is read out of line.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenPayload> STREAM_CODEC = StreamCodec.of((b, p) -> {
            b.writeUUID(p.sessionId).writeBoolean(p.showTutorial).writeDouble(p.minSpeed).writeDouble(p.maxSpeed)
                    .writeDouble(p.waveSpacingLy).writeDouble(p.visibleDepthLy).writeVarInt(p.ringCount)
                    .writeDouble(p.projectionK).writeDouble(p.startEnergy).writeVarInt(p.inputCooldownMs)
                    .writeVarInt(p.jumpTransitMs).writeDouble(p.ringFourRadius).writeDouble(p.fifthPlaneDepth)
                    .writeDouble(p.flyPastMaxScale).writeVarInt(p.starCount).writeVarInt(p.virtualCanvasWidth)
                    .writeVarInt(p.virtualCanvasHeight).writeVarInt(p.lagBudgetTicks).writeVarInt(p.laneRotationMs)
                    .writeVarInt(p.portalHoldWaves).writeDouble(p.driftSeconds).writeDouble(p.warpAnimSeconds)
                    .writeDouble(p.fadeToBlackSeconds).writeDouble(p.steeringBase).writeDouble(p.steeringPerEnergy)
                    .writeVarInt(p.introTicks).writeVarInt(p.introLaunchTick);
        }, b -> new OpenPayload(b.readUUID(), b.readBoolean(), b.readDouble(), b.readDouble(), b.readDouble(),
                b.readDouble(), b.readVarInt(), b.readDouble(), b.readDouble(), b.readVarInt(), b.readVarInt(),
                b.readDouble(), b.readDouble(), b.readDouble(), b.readVarInt(), b.readVarInt(), b.readVarInt(),
                b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readDouble(), b.readDouble(), b.readDouble(),
                b.readDouble(), b.readDouble(), b.readVarInt(), b.readVarInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            // Hands back the shared TYPE constant, which identifies this payload to the networking
            // layer.
            return TYPE;
        }
    }

    /**
     * One destination's type id and colour, matching the int pairs from
     * WarpRideDestinationRegistry.tintSyncView.
     */
    public record TintData(int typeId, int rgb) {
        /**
         * typeId goes as a VarInt and rgb as a fixed 4-byte INT.
         */
        static final StreamCodec<FriendlyByteBuf, TintData> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, TintData::typeId, ByteBufCodecs.INT, TintData::rgb, TintData::new);
    }

    /** S2C: the destination tints, by type id. */
    public record DestinationSyncPayload(List<TintData> tints) implements CustomPacketPayload {
        public static final Type<DestinationSyncPayload> TYPE = typeOf("destinations");
        /**
         * A VarInt count followed by that many TintData entries.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, DestinationSyncPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.<FriendlyByteBuf, TintData>list().apply(TintData.STREAM_CODEC), DestinationSyncPayload::tints, DestinationSyncPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** kind is WaveObject.Kind's ordinal; rank and typeId matter for portals. */
    public record ObjectData(int kind, int lane, int rank, int typeId) {
        /**
         * All four fields go as VarInts; a portal's lane of -1 takes 5 bytes, while small positive
         * values take 1.
         */
        static final StreamCodec<FriendlyByteBuf, ObjectData> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, ObjectData::kind, ByteBufCodecs.VAR_INT, ObjectData::lane,
                ByteBufCodecs.VAR_INT, ObjectData::rank, ByteBufCodecs.VAR_INT, ObjectData::typeId, ObjectData::new);
    }

    public record WaveData(int index, double trackPos, List<ObjectData> objects) {
        /**
         * Mirrors Wave with WaveObject kinds flattened to ordinals; trackPos stays a double, so
         * client and server place waves at the same distance.
         */
        static final StreamCodec<FriendlyByteBuf, WaveData> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, WaveData::index, ByteBufCodecs.DOUBLE, WaveData::trackPos,
                ByteBufCodecs.<FriendlyByteBuf, ObjectData>list().apply(ObjectData.STREAM_CODEC), WaveData::objects, WaveData::new);
    }

    /** S2C: newly generated waves, each sent once. */
    public record WavesPayload(UUID sessionId, List<WaveData> waves) implements CustomPacketPayload {
        public static final Type<WavesPayload> TYPE = typeOf("waves");
        /**
         * The session id comes first, then a VarInt-counted list of WaveData.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, WavesPayload> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, WavesPayload::sessionId,
                ByteBufCodecs.<FriendlyByteBuf, WaveData>list().apply(WaveData.STREAM_CODEC), WavesPayload::waves, WavesPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** S2C: the ride's state; phase is WarpRidePhase's ordinal. */
    public record StatePayload(UUID sessionId, double odometer, double energy, int lane, double speed,
            int cooldownTicks, boolean drifting, boolean frozen, int phase, long serverTick) implements CustomPacketPayload {
        /**
         * phase travels as a VarInt ordinal, so the declaration order of WarpRidePhase is part of
         * the format.
         */
        public static final Type<StatePayload> TYPE = typeOf("state");
        /**
         * Hand-written like OpenPayload: ten fields in matching write and read order, with
         * serverTick sent as a VarLong.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, StatePayload> STREAM_CODEC = StreamCodec.of((b, p) ->
                b.writeUUID(p.sessionId).writeDouble(p.odometer).writeDouble(p.energy).writeVarInt(p.lane)
                        .writeDouble(p.speed).writeVarInt(p.cooldownTicks).writeBoolean(p.drifting)
                        .writeBoolean(p.frozen).writeVarInt(p.phase).writeVarLong(p.serverTick),
                b -> new StatePayload(b.readUUID(), b.readDouble(), b.readDouble(), b.readVarInt(), b.readDouble(),
                        b.readVarInt(), b.readBoolean(), b.readBoolean(), b.readVarInt(), b.readVarLong()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** S2C: a ride event, codes as WarpRideManager.sendEvent lists them. */
    public record EventPayload(UUID sessionId, int event, int waveIndex, int a, int b, double value)
            implements CustomPacketPayload {
        public static final Type<EventPayload> TYPE = typeOf("event");
        /**
         * Six fields in composite order; a, b and value carry per-event data whose meaning depends
         * on the event code.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, EventPayload> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, EventPayload::sessionId, ByteBufCodecs.VAR_INT, EventPayload::event,
                ByteBufCodecs.VAR_INT, EventPayload::waveIndex, ByteBufCodecs.VAR_INT, EventPayload::a,
                ByteBufCodecs.VAR_INT, EventPayload::b, ByteBufCodecs.DOUBLE, EventPayload::value, EventPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** C2S: the player is ready (repeated every second while phase 0). */
    public record ReadyPayload(UUID sessionId) implements CustomPacketPayload {
        public static final Type<ReadyPayload> TYPE = typeOf("ready");
        /**
         * Carries only the session id; the server's ready returns false on repeats, so a resend
         * changes nothing.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ReadyPayload> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, ReadyPayload::sessionId, ReadyPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** C2S: 0 lane up, 1 lane down, 2 jump (or take the hovering portal). */
    public record InputPayload(UUID sessionId, int input, long clientTick) implements CustomPacketPayload {
        public static final Type<InputPayload> TYPE = typeOf("input");
        /**
         * input travels as a VarInt, and WarpRideSession.input ignores values outside 0 to 2;
         * clientTick is compared there with the server tick and dropped when older than
         * lagBudgetTicks.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, InputPayload> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, InputPayload::sessionId, ByteBufCodecs.VAR_INT, InputPayload::input,
                ByteBufCodecs.VAR_LONG, InputPayload::clientTick, InputPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** C2S: the player closed the screen. */
    public record ClosePayload(UUID sessionId) implements CustomPacketPayload {
        public static final Type<ClosePayload> TYPE = typeOf("close");
        public static final StreamCodec<RegistryFriendlyByteBuf, ClosePayload> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, ClosePayload::sessionId, ClosePayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
