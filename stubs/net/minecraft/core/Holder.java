// Stand-in for Minecraft 1.21.1: a reference to a registry value, here always held directly.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }
}
