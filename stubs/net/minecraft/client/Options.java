// Stand-in for Minecraft 1.21.1: the player's options; movement keys at their defaults (A, D, W).
package net.minecraft.client;

public class Options {
    public final KeyMapping keyLeft = new KeyMapping("key.left", 65, "key.categories.movement");
    public final KeyMapping keyRight = new KeyMapping("key.right", 68, "key.categories.movement");
    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, "key.categories.movement");
}
