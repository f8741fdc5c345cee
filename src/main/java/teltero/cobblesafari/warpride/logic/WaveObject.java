package teltero.cobblesafari.warpride.logic;

/** One object of a wave; rank and typeId matter for portals, which fill the tube (lane -1). */
public record WaveObject(Kind kind, int lane, int rank, int typeId) {
    /** Ordinals go on the wire. */
    public enum Kind { POSITIVE, NEGATIVE, PORTAL }
}
