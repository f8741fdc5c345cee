// Stand-in for Minecraft 1.21.1: the frame's tick timing.
package net.minecraft.client;

/**
 * Empty here; Minecraft's declares the partial-tick getters.
 */
public interface DeltaTracker {
}
