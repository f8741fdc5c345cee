// Stand-in for Cobblemon: an entity about to spawn, with the context it spawns in.
package com.cobblemon.mod.common.api.events.entity;

import com.cobblemon.mod.common.api.spawning.context.SpawningContext;

import net.minecraft.world.entity.Entity;

public record SpawnEvent<T extends Entity>(T getEntity, SpawningContext getCtx) {
}
