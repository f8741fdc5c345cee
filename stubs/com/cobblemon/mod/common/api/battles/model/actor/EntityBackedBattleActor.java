// Stand-in for Cobblemon: a battle actor backed by an entity.
package com.cobblemon.mod.common.api.battles.model.actor;

public interface EntityBackedBattleActor<T> {
    T getEntity();
}
