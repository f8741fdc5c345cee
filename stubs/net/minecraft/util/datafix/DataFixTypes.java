// Stand-in for Minecraft 1.21.1: data fixer kinds (unused here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL, SAVED_DATA_COMMAND_STORAGE
}
