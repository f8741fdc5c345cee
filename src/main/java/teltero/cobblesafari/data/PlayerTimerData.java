/*
 * Counts a player's remaining ticks down by one for each tick() call and stops at zero.
 */
package teltero.cobblesafari.data;

/** A player's countdown for one run. */
public class PlayerTimerData {
    private int remainingTicks;

    public PlayerTimerData(int remainingTicks) {
        this.remainingTicks = remainingTicks;
    }

    public int getRemainingTicks() {
        return remainingTicks;
    }

    public void tick() {
        // Clamped at zero: 1 becomes 0, and 0 stays 0.
        remainingTicks = Math.max(0, remainingTicks - 1);
    }
}
