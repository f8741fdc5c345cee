// Stand-in for Cobblemon: a battle ended with winners and losers.
package com.cobblemon.mod.common.api.events.battles;

import java.util.List;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

public record BattleVictoryEvent(List<BattleActor> winners, List<BattleActor> losers, boolean wasWildCapture) {
    public List<BattleActor> getWinners() {
        return winners;
    }

    public List<BattleActor> getLosers() {
        return losers;
    }

    public boolean getWasWildCapture() {
        return wasWildCapture;
    }
}
