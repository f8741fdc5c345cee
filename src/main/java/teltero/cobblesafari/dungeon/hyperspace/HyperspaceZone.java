package teltero.cobblesafari.dungeon.hyperspace;

import java.util.List;

/** A sub-dungeon's zone: its star rank, its Pokémon type names and the species it targets. */
public record HyperspaceZone(int star, List<String> types, List<String> targetSpecies) {
}
