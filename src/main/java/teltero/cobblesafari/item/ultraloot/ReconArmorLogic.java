/*
 * Checks whether a player wears the complete Recon armor set, one piece in each armor slot.
 */
package teltero.cobblesafari.item.ultraloot;

import teltero.cobblesafari.init.ModItems;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;

public final class ReconArmorLogic {
    private ReconArmorLogic() {
    }

    /** All four Recon pieces worn. */
    public static boolean isFullSet(Player player) {
        // Stops at the first slot that fails; an empty slot holds an empty stack, which matches
        // none of these items, so it gives false.
        return player.getItemBySlot(EquipmentSlot.HEAD).is(ModItems.RECON_HELMET)
                && player.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.RECON_CHESTPLATE)
                && player.getItemBySlot(EquipmentSlot.LEGS).is(ModItems.RECON_LEGGINGS)
                && player.getItemBySlot(EquipmentSlot.FEET).is(ModItems.RECON_BOOTS);
    }
}
