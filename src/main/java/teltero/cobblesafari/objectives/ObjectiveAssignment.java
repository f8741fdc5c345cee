/*
 * Tracks one player's task list for a dimension or a single dungeon instance, plus whether its
 * final reward was handed out, and round-trips all of it through NBT. key joins the dimension and
 * the optional instance into one string. save and load write and read the same tag names.
 */
package teltero.cobblesafari.objectives;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/** A player's tasks for one dimension, or one instance of it. */
public class ObjectiveAssignment {
    private final String dimensionId;
    private final UUID instanceId;
    private final List<ObjectiveTask> tasks;
    private boolean finalRewardGiven;

    public ObjectiveAssignment(String dimensionId, UUID instanceId, List<ObjectiveTask> tasks) {
        this.dimensionId = dimensionId;
        this.instanceId = instanceId;
        // The list is kept as passed, not copied, so tasks added or changed through it show up
        // here.
        this.tasks = tasks;
    }

    /** "dim" for a dimension, "dim@instanceUuid" for one of its instances. */
    public static String keyOf(String dimensionId, UUID instanceId) {
        // Example: dimension "a:b" with no instance gives "a:b"; with an instance it gives "a:b@"
        // followed by the UUID's text form.
        return instanceId == null ? dimensionId : dimensionId + "@" + instanceId;
    }

    public String key() {
        return keyOf(dimensionId, instanceId);
    }

    public String dimensionId() {
        return dimensionId;
    }

    public UUID instanceId() {
        return instanceId;
    }

    public List<ObjectiveTask> tasks() {
        return tasks;
    }

    public boolean allComplete() {
        // An empty task list counts as all complete, since allMatch is true on an empty stream.
        return tasks.stream().allMatch(ObjectiveTask::isComplete);
    }

    public boolean isFinalRewardGiven() {
        return finalRewardGiven;
    }

    public void markFinalRewardGiven() {
        // Only ever set to true; load is the only path that can restore false.
        finalRewardGiven = true;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("dim", dimensionId);
        if (instanceId != null) {
            // The instance tag is written only when there is an instance, and load detects it with
            // hasUUID.
            tag.putUUID("instance", instanceId);
        }
        ListTag list = new ListTag();
        tasks.forEach(t -> list.add(t.save()));
        tag.put("tasks", list);
        tag.putBoolean("finalRewardGiven", finalRewardGiven);
        return tag;
    }

    public static ObjectiveAssignment load(CompoundTag tag) {
        List<ObjectiveTask> tasks = new ArrayList<>();
        // A missing tasks list reads as empty, which gives an assignment with no tasks.
        ListTag list = tag.getList("tasks", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            tasks.add(ObjectiveTask.load(list.getCompound(i)));
        }
        ObjectiveAssignment assignment = new ObjectiveAssignment(tag.getString("dim"), tag.hasUUID("instance") ? tag.getUUID("instance") : null, tasks);
        assignment.finalRewardGiven = tag.getBoolean("finalRewardGiven");
        return assignment;
    }
}
