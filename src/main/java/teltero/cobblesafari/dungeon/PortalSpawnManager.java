/*
 * Places and removes the dungeon portal block. Portal targets come from DungeonDimensions,
 * filtered by PortalSpawnConfig. Spawning first sets the block, then gives the new portal block
 * entity its id, dungeon, timing and managed flag.
 */
package teltero.cobblesafari.dungeon;

import java.util.List;
import java.util.UUID;

import teltero.cobblesafari.block.dungeon.DungeonPortalBlock;
import teltero.cobblesafari.block.dungeon.DungeonPortalBlockEntity;
import teltero.cobblesafari.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

/** Opens and closes dungeon portals, and knows which dungeons portals may lead to. */
public final class PortalSpawnManager {
    private PortalSpawnManager() {
    }

    /** Dungeons a portal may open to: not sub-dungeons, and not disabled in the list. */
    public static List<String> getEnabledDungeonIdsForCycle() {
        return DungeonDimensions.getAll().stream()
                .filter(d -> !d.isSubDungeon() && PortalSpawnConfig.getDimensionConfig(d.getId())
                        .map(DungeonDimensionEntry::isEnabled).orElse(true))
                .map(DungeonConfig::getId).toList();
    }

    /**
     * Opens a portal at pos toward facing, to the given dungeon or, when null, to a random enabled one.
     *
     * @return the new portal's id, or null when no portal opened
     */
    @Nullable
    public static UUID spawnManagedPortal(ServerLevel level, BlockPos pos, Direction facing, @Nullable DungeonConfig config,
                                          long spawnTick, int lifetimeTicks, boolean managed) {
        String dungeonId;
        // An explicit config skips both the sub-dungeon filter and the enabled filter.
        if (config != null) {
            dungeonId = config.getId();
        } else {
            List<String> ids = getEnabledDungeonIdsForCycle();
            if (ids.isEmpty()) {
                return null;
            }
            // A uniform pick: with three ids, nextInt(3) yields 0, 1 or 2.
            dungeonId = ids.get(level.getRandom().nextInt(ids.size()));
        }
        level.setBlockAndUpdate(pos, ModBlocks.DUNGEON_PORTAL.defaultBlockState().setValue(DungeonPortalBlock.FACING, facing));
        // open() needs the block entity that the placed block creates; without one, no id is
        // returned.
        if (!(level.getBlockEntity(pos) instanceof DungeonPortalBlockEntity portal)) {
            return null;
        }
        UUID id = UUID.randomUUID();
        portal.open(id, dungeonId, spawnTick, lifetimeTicks, managed);
        return id;
    }

    /** Closes the portal at pos, as when its time is up. */
    public static void closePortalNaturally(ServerLevel level, BlockPos pos) {
        // Only a portal block is removed, so calling this on a position already cleared or
        // replaced does nothing.
        if (level.getBlockState(pos).is(ModBlocks.DUNGEON_PORTAL)) {
            level.removeBlock(pos, false);
        }
    }
}
