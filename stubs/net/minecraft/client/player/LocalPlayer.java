// Stand-in for Minecraft 1.21.1: the client's own player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    /**
     * Minecraft's LocalPlayer has no such setter.
     */
    public void setLocalMode(GameType mode) {
        this.gameMode = mode;
    }
}
