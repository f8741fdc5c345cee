/*
 * Statuses travel as numbers: the config screen indexes values() with the number it receives, so
 * this order must match the sender's.
 */
package teltero.cobblesafari.block.dungeon;

/** What a Portal Spawner is doing, as its config screen shows it. */
public enum PortalSpawnerStatus {
    DISABLED,
    OPEN,
    COOLDOWN,
    BLOCKED,
    WAITING_SIGNAL;

    /** OPEN counts down to the portal closing, COOLDOWN to the next one opening. */
    public boolean hasCountdown() {
        return this == OPEN || this == COOLDOWN;
    }
}
