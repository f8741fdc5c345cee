/*
 * Names the nine cells of a 3x3 beam and converts between a cell and its offsets. Both offsets
 * passed to at must lie in -1..1.
 */
package teltero.cobblesafari.block.misc;

import net.minecraft.util.StringRepresentable;

/** A cell of the beam's 3x3 grid in reading order, P5 the centre, as local offsets from it. */
public enum BeamPart implements StringRepresentable {
    P1, P2, P3, P4, P5, P6, P7, P8, P9;

    public int dx() {
        return ordinal() % 3 - 1;
    }

    public int dz() {
        return ordinal() / 3 - 1;
    }

    public static BeamPart at(int dx, int dz) {
        // Example: at(1, -1) gives 0 * 3 + 2 = 2, which is P3, and P3.dx() is 1 and P3.dz() is -1.
        return values()[(dz + 1) * 3 + dx + 1];
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase();
    }
}
