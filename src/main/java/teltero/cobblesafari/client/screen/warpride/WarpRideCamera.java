/*
 * Moves the ride camera in two ways: short pickup pushes and hit shakes, each set to full by an
 * event and eased back to zero by advance(), and a one-time intro swing around the rider.
 * rideView() turns the current push and shake into a view matrix for the 3D pass; apply2D() puts
 * the same shake on GUI drawing so flat layers shake with the scene.
 */
package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** The ride camera: a push forward on a pickup, a shake on a hit, both easing out; and the intro swing. */
final class WarpRideCamera {
    private static final double PUSH_PX = 40;
    private static final double SHAKE_PX = 18;
    private double push;
    private double shake;

    void onPositive() {
        push = 1;
    }

    void onNegative() {
        shake = 1;
    }

    /** Both ease out at a rate of 3 a second. */
    void advance(double delta) {
        // Linear easing: a full push or shake is gone about a third of a second after the event.
        push = Math.max(0, push - delta * 3);
        shake = Math.max(0, shake - delta * 3);
    }

    private float shakeX(long now) {
        // Different periods on x and y make the shake wander instead of moving along a line.
        return (float) (Math.sin(now / 2.3e7) * SHAKE_PX * shake);
    }

    private float shakeY(long now) {
        return (float) (Math.cos(now / 1.7e7) * SHAKE_PX * shake);
    }

    Matrix4f rideView(long now) {
        return new Matrix4f().translate(shakeX(now), shakeY(now), (float) (PUSH_PX * push));
    }

    /** The same shake on a GUI pose. */
    void apply2D(PoseStack pose, long now) {
        // Y is negated relative to rideView so the GUI layer moves the same way on screen as the
        // 3D scene.
        pose.translate(shakeX(now), -shakeY(now), 0f);
    }

    /** The intro swings the camera round the rider from its side to behind it; null once the intro is over. */
    static Matrix4f introView(double frame, Vector3f riderCenter) {
        if (frame < 0) return null;
        // Ease-out: frame 0.5 gives eased 0.75, so the swing is 22.5 degrees from the end, down
        // from 90 at frame 0.
        double eased = 1 - (1 - frame) * (1 - frame);
        // Rotates about the rider by moving it to the origin, turning round Y, and moving it back.
        return new Matrix4f().translate(riderCenter).rotateY((float) ((1 - eased) * Math.PI / 2))
                .translate(-riderCenter.x, -riderCenter.y, -riderCenter.z);
    }
}
