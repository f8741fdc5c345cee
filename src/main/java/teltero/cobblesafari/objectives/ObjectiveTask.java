/*
 * Holds one rolled objective task: its fixed roll (task id, target, species, type index and
 * reward), a progress counter clamped to the target, and a shiny/alpha spawn guarantee. Its state
 * round-trips through a CompoundTag. Progress only grows through addProgress, and both
 * markBinaryComplete and recordUniqueSpecies go through it, so completion is reported on exactly
 * one call. The guarantee is armed with a game time, read back through its getters and cleared by
 * consumeSpawnGuarantee.
 */
package teltero.cobblesafari.objectives;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;

/** One rolled task: target, progress, species seen (unique tasks) and the spawn guarantee. */
public class ObjectiveTask {
    /** A shiny / alpha spawn guarantee fires this long (5 minutes) after the task was rolled. */
    static final long SPAWN_GUARANTEE_DELAY_TICKS = 6000;

    private final String taskId;
    private final int targetCount;
    private final String speciesId;
    private final int typeIndex;
    private final String reward;
    /**
     * Insertion-ordered, so save writes species in the order they were first seen; being a set, a
     * repeat catch of the same species is ignored.
     */
    private final Set<String> seenSpecies = new LinkedHashSet<>();
    private int progress;
    private boolean guaranteePending;
    private long guaranteeTriggerGameTime;

    public ObjectiveTask(String taskId, int targetCount, String speciesId, int typeIndex, String reward) {
        this.taskId = taskId;
        this.targetCount = targetCount;
        this.speciesId = speciesId;
        this.typeIndex = typeIndex;
        this.reward = reward;
    }

    public String taskId() {
        return taskId;
    }

    public int targetCount() {
        return targetCount;
    }

    public int progress() {
        return progress;
    }

    public String speciesId() {
        return speciesId;
    }

    public int typeIndex() {
        return typeIndex;
    }

    public String reward() {
        return reward;
    }

    public TaskType type() {
        return TaskType.byId(taskId);
    }

    public boolean isComplete() {
        return progress >= targetCount;
    }

    /** True only on the call that completes the task. */
    public boolean addProgress(int amount) {
        // Once the task is complete, further calls return false, so whatever reacts to completion
        // sees true only on the crossing call.
        if (isComplete()) {
            return false;
        }
        // Clamped to targetCount: with target 5, progress 4 and amount 3, progress becomes 5 and
        // the call returns true.
        progress = Math.min(targetCount, progress + amount);
        return isComplete();
    }

    public boolean markBinaryComplete() {
        return addProgress(targetCount);
    }

    public boolean hasSeenSpecies(String species) {
        return seenSpecies.contains(species);
    }

    public boolean recordUniqueSpecies(String species) {
        // Short-circuit: a species already in the set adds no progress and returns false, while a
        // new one counts as 1.
        return seenSpecies.add(species) && addProgress(1);
    }

    public void armSpawnGuarantee(long gameTime) {
        guaranteePending = true;
        // Arming again overwrites the trigger time and restarts the delay from the new gameTime.
        guaranteeTriggerGameTime = gameTime + SPAWN_GUARANTEE_DELAY_TICKS;
    }

    public boolean isSpawnGuaranteePending() {
        return guaranteePending;
    }

    public long spawnGuaranteeTriggerGameTime() {
        return guaranteeTriggerGameTime;
    }

    public void consumeSpawnGuarantee() {
        // Only clears the flag; the stored trigger time stays and is still saved.
        guaranteePending = false;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("task", taskId);
        tag.putInt("target", targetCount);
        tag.putInt("progress", progress);
        tag.putString("species", speciesId);
        tag.putInt("type", typeIndex);
        tag.putString("reward", reward);
        tag.putString("seen", String.join(",", seenSpecies));
        tag.putBoolean("guarantee", guaranteePending);
        tag.putLong("guaranteeAt", guaranteeTriggerGameTime);
        return tag;
    }

    public static ObjectiveTask load(CompoundTag tag) {
        ObjectiveTask task = new ObjectiveTask(tag.getString("task"), tag.getInt("target"), tag.getString("species"),
                tag.getInt("type"), tag.getString("reward"));
        task.progress = tag.getInt("progress");
        String seen = tag.getString("seen");
        // Guards the empty case because splitting an empty string yields one empty element, which
        // would be recorded as a seen species.
        task.seenSpecies.addAll(seen.isEmpty() ? List.of() : List.of(seen.split(",")));
        task.guaranteePending = tag.getBoolean("guarantee");
        task.guaranteeTriggerGameTime = tag.getLong("guaranteeAt");
        return task;
    }
}
