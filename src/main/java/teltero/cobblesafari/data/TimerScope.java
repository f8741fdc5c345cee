/*
 * Wraps a timer's scope key; parse trims surrounding whitespace before wrapping it.
 */
package teltero.cobblesafari.data;

/** What a run's countdown belongs to, e.g. "wormhole:<instance id>". */
public record TimerScope(String key) {
    public static TimerScope parse(String key) {
        return new TimerScope(key.trim());
    }
}
