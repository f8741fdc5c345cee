/*
 * Registers the mod's four warp ride sound events during class initialization, each under the mod
 * namespace with its dotted name as the path.
 */
package teltero.cobblesafari.init;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class ModSounds {
    public static final SoundEvent WARPRIDE_POSITIVE = register("warpride.positive");
    public static final SoundEvent WARPRIDE_NEGATIVE = register("warpride.negative");
    public static final SoundEvent WARPRIDE_PORTAL = register("warpride.portal");
    public static final SoundEvent WARPRIDE_LAUNCH = register("warpride.launch");

    private ModSounds() {
    }

    static SoundEvent register(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID, name);
        // The event is built from the same id it is registered under; as a variable-range event,
        // how far it can be heard follows the volume it is played at.
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    /** Loading the class registers its sounds. */
    public static void register() {
    }
}
