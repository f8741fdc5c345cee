package teltero.cobblesafari.objectives;

import java.util.Locale;

/** Kinds of dimensional task; the id is the name without "TASK_", lower case ("catch_specie"). */
public enum TaskType {
    TASK_CATCH_BASE(true, false, false),
    TASK_CATCH_SPECIE(true, true, false),
    TASK_CATCH_TYPE(true, false, true),
    TASK_CATCH_UNIQUE(true, false, false),
    TASK_CATCH_SHINY(false, false, false),
    TASK_CATCH_ALPHA(false, false, false),
    TASK_CATCH_ALPHASHINY(false, false, false),
    TASK_CATCH_UNAWARE(true, false, false),
    TASK_CATCH_BATTLE(true, false, false),
    TASK_FIGHT_BASE(true, false, false),
    TASK_FIGHT_SPECIE(true, true, false),
    TASK_FIGHT_TYPE(true, false, true),
    TASK_FIGHT_ALPHA(true, false, false),
    TASK_FIGHT_UNIQUE(true, false, false),
    TASK_LOOT(true, false, false),
    TASK_LOOT_FLOATING(true, false, false),
    TASK_LOOT_SHINING_ITEM(true, false, false),
    TASK_CSBOSS_BASE(false, false, false),
    TASK_CSBOSS_WIN(false, false, false),
    TASK_UNDERGROUND_BASE(true, false, false),
    TASK_UNDERGROUND_PERFECT(false, false, false),
    TASK_CSTRADER_BASE(false, false, false),
    TASK_GIRATINACORE_BASE(false, false, false);

    private final boolean usesCount;
    private final boolean usesSpecies;
    private final boolean usesType;

    TaskType(boolean usesCount, boolean usesSpecies, boolean usesType) {
        this.usesCount = usesCount;
        this.usesSpecies = usesSpecies;
        this.usesType = usesType;
    }

    public String id() {
        return name().substring(5).toLowerCase(Locale.ROOT);
    }

    /** False for binary tasks, which complete at once (target 1). */
    public boolean usesCount() {
        return usesCount;
    }

    public boolean usesSpecies() {
        return usesSpecies;
    }

    public boolean usesType() {
        return usesType;
    }

    /** The type with this id, or null when none has it. */
    public static TaskType byId(String id) {
        for (TaskType type : values()) {
            if (type.id().equals(id)) {
                return type;
            }
        }
        return null;
    }
}
