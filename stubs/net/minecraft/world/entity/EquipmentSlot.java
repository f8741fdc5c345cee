// Stand-in for Minecraft 1.21.1: the equipment slots of a living entity.
package net.minecraft.world.entity;

/**
 * Lacks the BODY slot that the game's enum has.
 */
public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
