// Stand-in for Cobblemon: kinds of battle actors.
package com.cobblemon.mod.common.api.battles.model.actor;

public enum ActorType {
    PLAYER, WILD, NPC
}
