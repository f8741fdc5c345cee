/*
 * Holds the common setup that runs once before play, registering each group of the mod's content
 * in a fixed order and logging when it is done. The shared mod id and logger live here too.
 */
package teltero.cobblesafari;

import teltero.cobblesafari.advancement.ModCriteria;
import teltero.cobblesafari.init.ModBlockEntities;
import teltero.cobblesafari.init.ModBlocks;
import teltero.cobblesafari.init.ModItems;
import teltero.cobblesafari.init.ModSounds;
import teltero.cobblesafari.init.ModStats;
import teltero.cobblesafari.mark.RibbonAwards;
import teltero.cobblesafari.network.ModNetworking;
import teltero.cobblesafari.objectives.ObjectivesManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod's common start: what both sides register before the game runs. */
public final class CobbleSafari {
    /**
     * The namespace for this mod's resource locations; the advancement triggers, for one, are
     * registered under it.
     */
    public static final String MOD_ID = "cobblesafari";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private CobbleSafari() {
    }

    public static void init() {
        ModItems.register();
        ModSounds.register();
        ModBlocks.register();
        ModBlockEntities.register();
        ModStats.register();
        ModCriteria.register();
        RibbonAwards.register();
        ModNetworking.register();
        ObjectivesManager.register();
        LOGGER.info("CobbleSafari initialised");
    }
}
