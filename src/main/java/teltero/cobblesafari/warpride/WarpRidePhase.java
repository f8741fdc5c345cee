/*
 * Names the phases a WarpRideSession moves through, from waiting for Ready to ended.
 */
package teltero.cobblesafari.warpride;

/** A ride's phase; the ordinal goes on the wire. */
public enum WarpRidePhase {
    AWAITING_READY, INTRO, RIDING, PORTAL_TAKEN, ENDED
}
