/*
 * Holds the mod's miscellaneous settings in one lazily loaded object. The first getter call reads
 * misc.json through ConfigFiles, and every later call returns that same cached object for the rest
 * of the run.
 */
package teltero.cobblesafari.config;

/** Miscellaneous settings: the defaults below, overridden by config/cobblesafari/misc.json when present. */
public final class MiscConfig {
    private static Values values;

    private MiscConfig() {
    }

    /**
     * Gson builds this through its no-argument constructor, so a field absent from the JSON keeps
     * the default written here.
     */
    private static final class Values {
        int dailySystemResetHour = 0;
        String ultraWarpDiveCSMusic = "ultra_warp_dive";
        int ultraWormholeMinParentSeconds = 10;
        int ultraWormholePanicTriggerSeconds = 30;
        double ultraWormholePanicDecayPerSecond = 0.5;
    }

    /**
     * Synchronized so that two threads racing on the first read load the file once and share one
     * object.
     */
    private static synchronized Values values() {
        if (values == null) {
            values = ConfigFiles.read("misc.json", Values.class, new Values());
        }
        return values;
    }

    /** Local hour (0-23) after which the daily objectives reset runs. */
    public static int getDailySystemResetHour() {
        return values().dailySystemResetHour;
    }

    public static String getUltraWarpDiveCSMusic() {
        return values().ultraWarpDiveCSMusic;
    }

    public static int getUltraWormholeMinParentSeconds() {
        return values().ultraWormholeMinParentSeconds;
    }

    public static int getUltraWormholePanicTriggerSeconds() {
        return values().ultraWormholePanicTriggerSeconds;
    }

    public static double getUltraWormholePanicDecayPerSecond() {
        return values().ultraWormholePanicDecayPerSecond;
    }
}
