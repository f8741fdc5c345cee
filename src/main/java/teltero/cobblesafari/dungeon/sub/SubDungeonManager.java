/*
 * Turns a finished warp ride into a sub-dungeon. beginGeneration checks the parent instance and
 * the hyperspace dimension, then queues the work. tick, called from the server tick, drains the
 * queue. generate rechecks the parent, claims the first free 64-block footprint, records it along
 * with its zone, teleports the player and reports success or failure back to WarpRideManager. A
 * separate in-memory set tracks which wormhole entries each player has used.
 */
package teltero.cobblesafari.dungeon.sub;

import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.data.DungeonInstanceRecord;
import teltero.cobblesafari.data.DungeonPositionSavedData;
import teltero.cobblesafari.data.HyperspaceZoneSavedData;
import teltero.cobblesafari.dungeon.hyperspace.HyperspaceZone;
import teltero.cobblesafari.warpride.WarpRideManager;
import teltero.cobblesafari.warpride.logic.WarpRideDestinationRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Sub-dungeons a warp ride hands off to: one footprint each in the hyperspace dimension. */
public final class SubDungeonManager {
    public static final ResourceKey<Level> HYPERSPACE = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID, "hyperspace"));
    /**
     * The edge length of the cubic footprint, in blocks.
     */
    private static final int SIZE = 64;
    /**
     * The distance along x between the origins of neighbouring footprints.
     */
    private static final int SPACING = 512;

    /** A wormhole device's entry a player has used in a parent instance. */
    private record Entry(UUID instanceId, BlockPos devicePos, UUID playerId) {
    }

    /**
     * A concurrent set held in memory only. Two entries are equal when instance, device position
     * and player all match.
     */
    private static final Set<Entry> USED_ENTRIES = ConcurrentHashMap.newKeySet();

    private SubDungeonManager() {
    }

    /** The wormhole device takes the player's entry; false when it was already used. */
    public static boolean useEntry(UUID parentInstanceId, BlockPos devicePos, UUID playerId) {
        // Set.add returns false when an equal entry is already present, so a second use by the
        // same player at the same device fails.
        return USED_ENTRIES.add(new Entry(parentInstanceId, devicePos, playerId));
    }

    public static void refundEntry(MinecraftServer server, UUID parentInstanceId, UUID playerId, BlockPos devicePos) {
        // Removing the entry lets the same player use that device in that instance again.
        USED_ENTRIES.remove(new Entry(parentInstanceId, devicePos, playerId));
    }

    private static final Queue<Runnable> PENDING = new ConcurrentLinkedQueue<>();

    /**
     * Accepts the hand-off, generated on a later tick; false when the parent instance is gone or being
     * deleted, or the dimension is missing.
     */
    public static boolean beginGeneration(MinecraftServer server, ServerPlayer player,
            WarpRideManager.ParentContext parent, int typeId, int rank, int distance) {
        // This is the first check; generate repeats it because the parent can be deleted before
        // the queued task runs.
        if (parentGone(server, parent) || server.getLevel(HYPERSPACE) == null) {
            return false;
        }
        PENDING.add(() -> generate(server, player, parent, typeId, rank, distance));
        return true;
    }

    private static boolean parentGone(MinecraftServer server, WarpRideManager.ParentContext parent) {
        DungeonInstanceRecord parentRecord = DungeonPositionSavedData.get(server).getInstance(parent.parentInstanceId());
        return parentRecord == null || parentRecord.pendingDeletion();
    }

    /** Run by the server tick: finishes the hand-offs accepted before it. */
    public static void tick(MinecraftServer server) {
        // Keeps polling until the queue is empty, so tasks added during the drain also run this
        // tick.
        for (Runnable generation; (generation = PENDING.poll()) != null; ) {
            generation.run();
        }
    }

    /**
     * Records the sub-dungeon and its zone (star = rank, the destination's types and species), moves the
     * player there and ends the ride; a parent deleted meanwhile refunds the entry and ends the ride.
     */
    private static void generate(MinecraftServer server, ServerPlayer player,
            WarpRideManager.ParentContext parent, int typeId, int rank, int distance) {
        if (parentGone(server, parent)) {
            // Gives the entry back before ending the ride as a failure.
            refundEntry(server, parent.parentInstanceId(), player.getUUID(), parent.devicePos());
            WarpRideManager.endHandoffFailure(server, player.getUUID());
            return;
        }
        DungeonPositionSavedData positions = DungeonPositionSavedData.get(server);
        String dimension = HYPERSPACE.location().toString();
        BlockPos min = new BlockPos(0, 64, 0);
        // Steps along x by SPACING until no live instance contains the candidate corner. For
        // example, with live instances at x 0 and x 512, the new one starts at x 1024.
        while (positions.findInstanceByPosition(dimension, min) != null) {
            min = min.offset(SPACING, 0, 0);
        }
        UUID instanceId = UUID.randomUUID();
        // max is min plus 63 on each axis, which spans 64 blocks inclusive.
        positions.recordInstance(new DungeonInstanceRecord(instanceId, dimension, min,
                min.offset(SIZE - 1, SIZE - 1, SIZE - 1), false));
        HyperspaceZoneSavedData.get(server).put(instanceId, new HyperspaceZone(rank,
                WarpRideDestinationRegistry.types(typeId), WarpRideDestinationRegistry.species(typeId)));
        // Lands the player at the footprint's horizontal centre, one block above its bottom
        // corner, keeping their facing. For min (1024, 64, 0) that is (1056.5, 65, 32.5).
        player.teleportTo(server.getLevel(HYPERSPACE), min.getX() + SIZE / 2 + 0.5, min.getY() + 1,
                min.getZ() + SIZE / 2 + 0.5, player.getYRot(), player.getXRot());
        CobbleSafari.LOGGER.info("[WarpRide] Sub-dungeon {} for {} ({} ly)", instanceId,
                player.getName().getString(), distance);
        WarpRideManager.endHandoffSuccess(server, player.getUUID());
    }
}
