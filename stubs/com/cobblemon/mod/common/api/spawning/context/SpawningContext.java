// Stand-in for Cobblemon: where and why a spawn happens.
package com.cobblemon.mod.common.api.spawning.context;

import com.cobblemon.mod.common.api.spawning.SpawnCause;

public record SpawningContext(SpawnCause getCause) {
}
