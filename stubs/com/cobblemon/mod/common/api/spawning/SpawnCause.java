// Stand-in for Cobblemon: what a spawn was made for; the entity may be none.
package com.cobblemon.mod.common.api.spawning;

import net.minecraft.world.entity.Entity;

public record SpawnCause(Entity getEntity) {
}
