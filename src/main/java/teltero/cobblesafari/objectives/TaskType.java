/*
 * Enumerates the dimensional task kinds. Each kind derives its string id from its name and carries
 * flags for whether it counts toward a target, needs a species or needs a type.
 */
package teltero.cobblesafari.objectives;

import java.util.Locale;

/** Kinds of dimensional task; the id is the name without "TASK_", lower case ("catch_specie"). */
public enum TaskType {
    TASK_CATCH_BASE,
    TASK_CATCH_SPECIE,
    TASK_CATCH_TYPE,
    TASK_CATCH_UNIQUE,
    TASK_CATCH_SHINY(false),
    TASK_CATCH_ALPHA(false),
    TASK_CATCH_ALPHASHINY(false),
    TASK_CATCH_UNAWARE,
    TASK_CATCH_BATTLE,
    TASK_FIGHT_BASE,
    TASK_FIGHT_SPECIE,
    TASK_FIGHT_TYPE,
    TASK_FIGHT_ALPHA,
    TASK_FIGHT_UNIQUE,
    TASK_LOOT,
    TASK_LOOT_FLOATING,
    TASK_LOOT_SHINING_ITEM,
    TASK_CSBOSS_BASE(false),
    TASK_CSBOSS_WIN(false),
    TASK_UNDERGROUND_BASE,
    TASK_UNDERGROUND_PERFECT(false),
    TASK_CSTRADER_BASE(false),
    TASK_GIRATINACORE_BASE(false);

    /**
     * False only for the kinds declared with (false); the rest use the no-argument constructor,
     * which passes true.
     */
    private final boolean usesCount;

    TaskType() {
        this(true);
    }

    TaskType(boolean usesCount) {
        this.usesCount = usesCount;
    }

    public String id() {
        // Drops the five-character TASK_ prefix: TASK_LOOT_FLOATING gives loot_floating.
        return name().substring(5).toLowerCase(Locale.ROOT);
    }

    public boolean usesCount() {
        return usesCount;
    }

    public boolean usesSpecies() {
        // True only for TASK_CATCH_SPECIE and TASK_FIGHT_SPECIE.
        return name().endsWith("_SPECIE");
    }

    public boolean usesType() {
        // True only for TASK_CATCH_TYPE and TASK_FIGHT_TYPE.
        return name().endsWith("_TYPE");
    }

    /** Null for an unknown id. */
    public static TaskType byId(String id) {
        // Linear scan that rebuilds each id, so the lookup is a case-sensitive match against the
        // lower-case form.
        for (TaskType type : values()) {
            if (type.id().equals(id)) {
                return type;
            }
        }
        return null;
    }
}
