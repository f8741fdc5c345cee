// Stand-in for Minecraft 1.21.1: a trigger that tests a player's criterion instances. It only
// records each firing (the player and the test) so a run can read it back.
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/**
 * Minecraft's version bounds T by its instance type and keeps per-player listeners.
 */
public abstract class SimpleCriterionTrigger<T> implements CriterionTrigger<T> {
    public final List<Fired<T>> fired = new ArrayList<>();

    protected void trigger(ServerPlayer player, Predicate<T> test) {
        fired.add(new Fired<>(player, test));
    }

    public record Fired<T>(ServerPlayer player, Predicate<T> test) {
    }
}
