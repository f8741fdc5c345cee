// Stand-in for Minecraft 1.21.1: an advancement criterion trigger.
package net.minecraft.advancements;

/**
 * Empty here; Minecraft's interface declares listener and codec methods.
 */
public interface CriterionTrigger<T> {
}
