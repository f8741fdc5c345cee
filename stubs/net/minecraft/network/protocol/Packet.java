// Stand-in for Minecraft 1.21.1: a vanilla packet.
package net.minecraft.network.protocol;

/**
 * Declares no methods, unlike the game's Packet, which has type and handle.
 */
public interface Packet<T> {
}
