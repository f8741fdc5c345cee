// Stand-in for Minecraft 1.21.1: a player with a name, inventory, game mode, chat and stats.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private final StatsCounter stats = new StatsCounter();
    /** Chat and action-bar messages the player was shown, in order. */
    public final List<Component> messages = new ArrayList<>();
    protected GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public String getScoreboardName() {
        return name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    /**
     * Only records the message; the game's ServerPlayer sends it to the client.
     */
    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    /**
     * Kept in memory on this object and never saved, unlike the game's per-player stats file.
     */
    public void awardStat(Stat<?> stat, int amount) {
        stats.increment(stat, amount);
    }

    public void awardStat(ResourceLocation customStat, int amount) {
        awardStat(Stats.CUSTOM.get(customStat), amount);
    }

    public void awardStat(ResourceLocation customStat) {
        awardStat(customStat, 1);
    }

    public StatsCounter getStats() {
        return stats;
    }
}
