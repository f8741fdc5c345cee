/*
 * Stores one dungeon instance as an immutable record, and converts it to and from an NBT compound
 * for DungeonPositionSavedData.
 */
package teltero.cobblesafari.data;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/** One dungeon instance: its dimension and footprint (min and max corners, inclusive). */
public record DungeonInstanceRecord(UUID instanceId, String dimensionId, BlockPos min, BlockPos max,
        boolean pendingDeletion) {

    /**
     * True only when the dimension id matches exactly and each coordinate lies between the
     * corners, both ends included. For example, with min (0,64,0) and max (63,127,63), the record
     * contains (63,64,0) but not (64,64,0).
     */
    public boolean contains(String dimension, BlockPos pos) {
        return dimensionId.equals(dimension)
                && pos.getX() >= min.getX() && pos.getX() <= max.getX()
                && pos.getY() >= min.getY() && pos.getY() <= max.getY()
                && pos.getZ() >= min.getZ() && pos.getZ() <= max.getZ();
    }

    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("id", instanceId);
        tag.putString("dim", dimensionId);
        // BlockPos.asLong packs each corner into one long, and BlockPos.of unpacks it in load, so
        // the two must stay paired.
        tag.putLong("min", min.asLong());
        tag.putLong("max", max.asLong());
        tag.putBoolean("pendingDeletion", pendingDeletion);
        return tag;
    }

    static DungeonInstanceRecord load(CompoundTag tag) {
        return new DungeonInstanceRecord(tag.getUUID("id"), tag.getString("dim"), BlockPos.of(tag.getLong("min")),
                BlockPos.of(tag.getLong("max")), tag.getBoolean("pendingDeletion"));
    }
}
