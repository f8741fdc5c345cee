/*
 * Hands out objective rewards: either a finished task's single reward item or a definition's list
 * of final rewards. Each item is resolved from the item registry and added to the player's
 * inventory, and then a title is queued through ObjectiveTitles so that several completions show
 * one after another.
 */
package teltero.cobblesafari.objectives;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Gives the reward items of a task or of a whole definition, each with a title. */
public final class ObjectivesRewardService {
    private ObjectivesRewardService() {
    }

    public static void giveTaskReward(ServerPlayer player, ObjectiveTask task) {
        // An empty reward string means no item, but the completion title is still queued.
        if (!task.reward().isEmpty()) {
            give(player, ResourceLocation.parse(task.reward()));
        }
        // The title's argument is the task's own translation key, built from its task id.
        ObjectiveTitles.queue(player, Component.translatable("cobblesafari.objectives.task_complete",
                Component.translatable("cobblesafari.objectives.task." + task.taskId())));
    }

    public static void giveFinalRewards(ServerPlayer player, DimensionalObjectivesDefinition definition) {
        definition.finalRewards().forEach(id -> give(player, id));
        ObjectiveTitles.queue(player, Component.translatable("cobblesafari.objectives.all_complete"));
    }

    private static void give(ServerPlayer player, ResourceLocation id) {
        Item item = BuiltInRegistries.ITEM.get(id);
        // An id with no registered item is logged and skipped; the other rewards and the title
        // still go out.
        if (item == null) {
            CobbleSafari.LOGGER.warn("[Objectives] unknown reward item {}", id);
            return;
        }
        player.getInventory().add(new ItemStack(item));
    }
}
