package teltero.cobblesafari.config;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;

import teltero.cobblesafari.CobbleSafari;

import net.fabricmc.loader.api.FabricLoader;

/** Miscellaneous settings: the defaults below, overridden by config/cobblesafari/misc.json when present. */
public final class MiscConfig {
    private static Values values;

    private MiscConfig() {
    }

    private static final class Values {
        int dailySystemResetHour = 0;
        String ultraWarpDiveCSMusic = "ultra_warp_dive";
        int ultraWormholeMinParentSeconds = 10;
        int ultraWormholePanicTriggerSeconds = 30;
        double ultraWormholePanicDecayPerSecond = 0.5;
    }

    private static synchronized Values values() {
        if (values == null) {
            values = new Values();
            Path file = FabricLoader.getInstance().getConfigDir().resolve("cobblesafari/misc.json");
            if (Files.isRegularFile(file)) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    Values read = new Gson().fromJson(reader, Values.class);
                    if (read != null) {
                        values = read;
                    }
                } catch (Exception e) {
                    CobbleSafari.LOGGER.error("Could not read {}, using defaults", file, e);
                }
            }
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
