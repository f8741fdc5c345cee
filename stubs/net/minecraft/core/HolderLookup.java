// Stand-in for Minecraft 1.21.1: registry lookups handed to saving and loading.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
        Provider EMPTY = new Provider() {
        };
    }
}
