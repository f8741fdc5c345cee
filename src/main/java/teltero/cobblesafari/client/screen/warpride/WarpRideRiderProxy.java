package teltero.cobblesafari.client.screen.warpride;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A copy of the player for the entity render dispatcher to draw as the rider, kept at the camera and facing ahead. */
final class WarpRideRiderProxy extends Player {
    WarpRideRiderProxy(Level level, Player player) {
        super(level, player.getScoreboardName());
        // Starts at the player's own position; later syncs put it at the camera.
        syncFrom(player, player.position());
    }

    void syncFrom(Player player, Vec3 cameraPos) {
        setPos(cameraPos.x(), cameraPos.y(), cameraPos.z());
        setYRot(0f);
        setXRot(0f);
        // The tick count follows the player so animations driven by it stay in step.
        tickCount = player.tickCount;
        // Each slot gets a copy of the item, so the proxy never shares stacks with the real
        // player.
        for (EquipmentSlot slot : EquipmentSlot.values()) setItemSlot(slot, player.getItemBySlot(slot).copy());
    }
}
