/*
 * Stores a dungeon portal's state: its id, the dungeon it leads to, the game tick it opened, its
 * lifetime and whether a spawner manages it. open sets all of these at once and marks the entity
 * changed so it gets saved. saveAdditional and loadAdditional write and read the same five keys.
 * The time left is worked out from the level's game time instead of being counted down, so the
 * entity needs no ticking.
 */
package teltero.cobblesafari.block.dungeon;

import java.util.UUID;

import teltero.cobblesafari.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** An open dungeon portal: its id, the dungeon it leads to, and its lifetime from the tick it opened. */
public class DungeonPortalBlockEntity extends BlockEntity {
    @Nullable
    private UUID portalId;
    /**
     * Never null here: it starts empty, and getString gives an empty string for a missing key.
     */
    private String dungeonId = "";
    /**
     * The game time in ticks when the portal opened; together with lifetimeTicks it fixes the
     * closing tick.
     */
    private long spawnTick;
    private int lifetimeTicks;
    /** Opened by a Portal Spawner, which closes it. */
    private boolean managed;

    public DungeonPortalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DUNGEON_PORTAL, pos, state);
    }

    public void open(UUID portalId, String dungeonId, long spawnTick, int lifetimeTicks, boolean managed) {
        this.portalId = portalId;
        this.dungeonId = dungeonId;
        this.spawnTick = spawnTick;
        this.lifetimeTicks = lifetimeTicks;
        this.managed = managed;
        setChanged();
    }

    @Nullable
    public UUID getPortalId() {
        return portalId;
    }

    public long getSpawnTick() {
        return spawnTick;
    }

    public int getEffectiveLifetimeTicks() {
        return lifetimeTicks;
    }

    public long getRemainingLifetimeTicks() {
        // Example: opened at tick 1000 with a 600-tick lifetime, this gives 150 at game time 1450,
        // and from tick 1600 onward it stays at 0 instead of going negative. The entity must be in
        // a level, because level is read here.
        return Math.max(0L, spawnTick + lifetimeTicks - level.getGameTime());
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The id is written only when it is set, and a missing key loads back as null, so a portal
        // that was never opened round-trips as null.
        if (portalId != null) {
            tag.putUUID("PortalId", portalId);
        }
        tag.putString("Dungeon", dungeonId);
        tag.putLong("SpawnTick", spawnTick);
        tag.putInt("LifetimeTicks", lifetimeTicks);
        tag.putBoolean("Managed", managed);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        portalId = tag.hasUUID("PortalId") ? tag.getUUID("PortalId") : null;
        dungeonId = tag.getString("Dungeon");
        spawnTick = tag.getLong("SpawnTick");
        lifetimeTicks = tag.getInt("LifetimeTicks");
        managed = tag.getBoolean("Managed");
    }
}
