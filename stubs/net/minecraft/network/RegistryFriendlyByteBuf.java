// Stand-in for Minecraft 1.21.1: a byte buffer that can resolve registry entries.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
