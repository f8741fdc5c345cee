/*
 * Records, for each Pokémon UUID, whether the Pokémon was battling when a thrown ball hit it, and
 * hands that flag out once.
 */
package teltero.cobblesafari.objectives;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;

import kotlin.Unit;

/** Remembers, when a ball hits a Pokémon, whether it was in battle, until its capture consumes it. */
public final class CatchContextTracker {
    private static final Map<UUID, Boolean> IN_BATTLE = new ConcurrentHashMap<>();

    private CatchContextTracker() {
    }

    public static void register() {
        CobblemonEvents.THROWN_POKEBALL_HIT.subscribe(Priority.NORMAL, event -> {
            // A later hit on the same Pokémon overwrites the earlier flag.
            IN_BATTLE.put(event.getPokemon().getPokemon().getUuid(), event.getPokemon().isBattling());
            return Unit.INSTANCE;
        });
    }

    /**
     * Removes the entry; null means no hit was recorded for that Pokémon.
     */
    public static Boolean consume(UUID pokemonId) {
        return IN_BATTLE.remove(pokemonId);
    }
}
