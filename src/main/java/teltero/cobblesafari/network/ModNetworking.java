/*
 * Sets up the mod's networking in two steps. register declares all payload types with their codecs
 * for both directions and installs the server's receivers; registerClientReceivers installs the
 * client's handlers. Server receivers send portal spawner saves to the block entity at the given
 * position, and warp ride messages to the sender's current ride session, ignoring any that name
 * another session. Client handlers open screens, replace HUD state, or forward ride updates to the
 * ride screen when one is open.
 */
package teltero.cobblesafari.network;

import java.util.UUID;
import java.util.function.Consumer;

import teltero.cobblesafari.block.dungeon.PortalSpawnerBlockEntity;
import teltero.cobblesafari.client.effect.ClientRotomPhoneFx;
import teltero.cobblesafari.client.objectives.ClientObjectivesHud;
import teltero.cobblesafari.client.screen.PortalSpawnerConfigScreen;
import teltero.cobblesafari.client.screen.warpride.UltraWarpRideScreen;
import teltero.cobblesafari.data.WarpRideTutorialSavedData;
import teltero.cobblesafari.platform.Services;
import teltero.cobblesafari.warpride.WarpRideManager;
import teltero.cobblesafari.warpride.WarpRideSession;
import teltero.cobblesafari.warpride.network.WarpRidePayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Every payload type with its codec, the server's receivers, and the client's. */
public final class ModNetworking {
    private ModNetworking() {
    }

    public static void register() {
        // Server-to-client play types are registered first, then the four client-to-server types
        // that the receivers below handle.
        PayloadTypeRegistry.playS2C().register(RotomPhoneActivationPayload.TYPE, RotomPhoneActivationPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(OpenPortalSpawnerConfigPayload.TYPE, OpenPortalSpawnerConfigPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(ObjectivesHudSyncPayload.TYPE, ObjectivesHudSyncPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(WarpRidePayloads.OpenPayload.TYPE, WarpRidePayloads.OpenPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(WarpRidePayloads.DestinationSyncPayload.TYPE, WarpRidePayloads.DestinationSyncPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(WarpRidePayloads.WavesPayload.TYPE, WarpRidePayloads.WavesPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(WarpRidePayloads.StatePayload.TYPE, WarpRidePayloads.StatePayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(WarpRidePayloads.EventPayload.TYPE, WarpRidePayloads.EventPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(WarpRidePayloads.ReadyPayload.TYPE, WarpRidePayloads.ReadyPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(WarpRidePayloads.InputPayload.TYPE, WarpRidePayloads.InputPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(WarpRidePayloads.ClosePayload.TYPE, WarpRidePayloads.ClosePayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(SavePortalSpawnerConfigPayload.TYPE, SavePortalSpawnerConfigPayload.STREAM_CODEC);
        ServerPlayNetworking.registerGlobalReceiver(SavePortalSpawnerConfigPayload.TYPE, (payload, context) -> {
            // The position comes from the client; if the block there is no longer a Portal
            // Spawner, the save is dropped.
            if (context.player().serverLevel().getBlockEntity(payload.pos()) instanceof PortalSpawnerBlockEntity spawner) {
                spawner.applySettings(context.player().serverLevel(), payload.settings());
            }
        });
        ServerPlayNetworking.registerGlobalReceiver(WarpRidePayloads.ReadyPayload.TYPE, (payload, context) -> {
            WarpRideSession session = runningRide(context.player(), payload.sessionId());
            // ready receives the current server tick and returns whether the ride should start.
            // Only when it is true is the tutorial marked seen for this player and the start
            // passed on to WarpRideManager.
            if (session != null && session.ready(context.server().getTickCount())) {
                WarpRideTutorialSavedData.get(context.server()).markSeen(context.player().getUUID());
                WarpRideManager.onRideStarted(context.player());
            }
        });
        ServerPlayNetworking.registerGlobalReceiver(WarpRidePayloads.InputPayload.TYPE, (payload, context) -> {
            WarpRideSession session = runningRide(context.player(), payload.sessionId());
            if (session != null) {
                // Both the tick the client stamped on the input and the server's own tick are
                // passed on, leaving the session to relate the two.
                session.input(payload.input(), payload.clientTick(), context.server().getTickCount());
            }
        });
        ServerPlayNetworking.registerGlobalReceiver(WarpRidePayloads.ClosePayload.TYPE, (payload, context) -> {
            if (runningRide(context.player(), payload.sessionId()) != null) {
                // The ride ends through the manager, keyed by the sender's UUID, once the check
                // has confirmed that the named session is still the running one.
                WarpRideManager.endSession(context.server(), context.player().getUUID(), 0);
            }
        });
    }

    /** The sender's running session, when the payload names it. */
    private static WarpRideSession runningRide(ServerPlayer player, UUID sessionId) {
        // Example: a Close that names an earlier session, sent after a new ride began, meets a
        // different session id and gets null, so it cannot end the new ride.
        WarpRideSession session = WarpRideManager.getSession(player.getUUID());
        return session != null && session.getSessionId().equals(sessionId) ? session : null;
    }

    /**
     * Its handlers use client screens and HUD classes, so it belongs to client setup, apart from
     * register.
     */
    public static void registerClientReceivers() {
        ClientPlayNetworking.registerGlobalReceiver(RotomPhoneActivationPayload.TYPE,
                (payload, context) -> ClientRotomPhoneFx.accept(payload.device()));
        ClientPlayNetworking.registerGlobalReceiver(OpenPortalSpawnerConfigPayload.TYPE,
                (payload, context) -> context.client().setScreen(new PortalSpawnerConfigScreen(payload)));
        ClientPlayNetworking.registerGlobalReceiver(ObjectivesHudSyncPayload.TYPE,
                (payload, context) -> ClientObjectivesHud.current = payload);
        ClientPlayNetworking.registerGlobalReceiver(WarpRidePayloads.OpenPayload.TYPE,
                (payload, context) -> UltraWarpRideScreen.open(payload));
        ClientPlayNetworking.registerGlobalReceiver(WarpRidePayloads.DestinationSyncPayload.TYPE,
                (payload, context) -> UltraWarpRideScreen.acceptTints(payload.tints()));
        ClientPlayNetworking.registerGlobalReceiver(WarpRidePayloads.StatePayload.TYPE,
                (payload, context) -> toRideScreen(screen -> screen.acceptState(payload)));
        ClientPlayNetworking.registerGlobalReceiver(WarpRidePayloads.WavesPayload.TYPE,
                (payload, context) -> toRideScreen(screen -> screen.acceptWaves(payload)));
        ClientPlayNetworking.registerGlobalReceiver(WarpRidePayloads.EventPayload.TYPE,
                (payload, context) -> toRideScreen(screen -> screen.acceptEvent(payload)));
    }

    /** Ride payloads go to the ride screen when it is showing. */
    private static void toRideScreen(Consumer<UltraWarpRideScreen> action) {
        // active returns null when no ride screen is showing, and then the action is never run.
        UltraWarpRideScreen screen = UltraWarpRideScreen.active();
        if (screen != null) {
            action.accept(screen);
        }
    }

    public static void sendRotomPhoneActivation(ServerPlayer player, ItemStack device) {
        // Sending goes through the platform service rather than straight through the Fabric API.
        Services.PLATFORM.sendPayloadToPlayer(player, new RotomPhoneActivationPayload(device));
    }
}
