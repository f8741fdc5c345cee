package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.client.renderer.UltraWarpDiveModels;
import teltero.cobblesafari.client.renderer.UltraWormholeVortex;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * 3D and sprite rendering for the warp ride: the tube, the lane objects, the portals,
 * the rider and the warp sequence.
 */
public final class WarpRideRenderer {

    /** Screen-space center of the warp ride rings. */
    public static final int CENTER_X = 960;
    /**
     * This is the center of a 1920 × 1080 GUI canvas.
     */
    public static final int CENTER_Y = 540;

    /** Regular-octagon inradius over circumradius (cos 22.5°). */
    private static final double INRADIUS_FACTOR = 0.9238795325;

    /** Lanes on the octagon, 45° apart. */
    public static final int LANE_COUNT = 8;

    /** Full-size on-screen size of the portal sprites. */
    public static final int PORTAL_SPRITE_SIZE = 512;

    /** On-screen size of the warp wormhole vortex quad. */
    private static final int VORTEX_SIZE = 384;

    /** On-screen size of the vortex at size factor 1.0. */
    private static final float PORTAL_BLOCK_PX = 128f;

    static final float PROP_SCALE = 1.25f;

    /** On-screen size of the baked Ultra Warp Dive lane models. */
    private static final float MODEL_BLOCK_PX = 133f;

    /** On-screen size of the rider. */
    public static final int RIDER_SCREEN_PX = 192;

    /** Pixels per entity block of the rider. */
    static final float RIDER_PX_PER_BLOCK = 128f;

    static final float RIDER_CENTER_Y = 0f;

    /** Rider's forward push (entity blocks) so it renders in front of the fifth plane. */
    private static final float RIDER_CENTER_Z = 0.9f;

    /** Opacity floors reached at the first and second ring planes of the approach. */
    private static final double OPACITY_RING_1 = 0.25;
    private static final double OPACITY_RING_2 = 0.5;

    private static final String BASE = "textures/gui/warpride/";

    public static final ResourceLocation POSITIVE = tex("positive");

    /** The capture animation strips. */
    public static final ResourceLocation POSITIVE_GET_SHORT = tex("positive_get_short");
    public static final ResourceLocation POSITIVE_GET_LONG = tex("positive_get_long");

    /** The spinning portal wrap strip. */
    private static final ResourceLocation PORTAL_WRAP = tex("portal_wrap");
    /** The portal entry flash strip. */
    private static final ResourceLocation PORTAL_BLIP = tex("portal_blip");
    /** The rank rings drawn over a portal; index 0 means "no rank ring". */
    private static final ResourceLocation[] PORTAL_RANKS = {
            null, tex("portal_rank1"), tex("portal_rank2"), tex("portal_rank3") };

    private static final int PORTAL_ANIM_FRAMES = 6;
    private static final int OBJECT_ANIM_FRAMES = 4;

    /** Wall-clock duration of one sprite-strip frame. */
    private static final long PORTAL_ANIM_FRAME_NANOS = 80_000_000L;

    private static final int PORTAL_WRAP_FRAMES = 8;

    /** Wrap period of the animation clock ({@link #animationTicks}): one hour. */
    private static final long CLOCK_WRAP_MS = 3_600_000L;

    private WarpRideRenderer() {}

    private static ResourceLocation tex(String name) {
        // For example, tex("positive") gives cobblesafari:textures/gui/warpride/positive.png.
        return ResourceLocation.fromNamespaceAndPath("cobblesafari", BASE + name + ".png");
    }

    private static boolean filtersApplied;

    /** Idempotent one-time filter application. */
    public static void applyFilters() {
        if (filtersApplied) return;
        filtersApplied = true;
        // Linear filtering with mipmaps for the buzz texture.
        setFilter(WarpRideHud.BUZZ, true);
        // The capture strips get their own mipmapped texture instances; the other strips
        // stay linear without mipmaps.
        TextureManager textures = Minecraft.getInstance().getTextureManager();
        textures.register(POSITIVE_GET_SHORT, new WarpRideMipmappedTexture(POSITIVE_GET_SHORT));
        textures.register(POSITIVE_GET_LONG, new WarpRideMipmappedTexture(POSITIVE_GET_LONG));

        List<ResourceLocation> strips = new ArrayList<>(List.of(POSITIVE, PORTAL_WRAP, PORTAL_BLIP));
        for (ResourceLocation id : PORTAL_RANKS) if (id != null) strips.add(id);
        for (ResourceLocation id : strips) setFilter(id, false);
    }

    // ===========================================================
    // Ultra Warp Dives — object models
    // ===========================================================

    private static BakedModel positiveModel;
    private static BakedModel negativeCageModel;
    private static BakedModel negativeCoreModel;
    private static BakedModel negativeRingModel;
    private static BakedModel rocksModel;

    /** Caches the baked object models. */
    public static void cacheModels() {
        // This must run before any lane object draws, because these fields stay null until then.
        positiveModel = UltraWarpDiveModels.positive();
        negativeCageModel = UltraWarpDiveModels.negativeCage();
        negativeCoreModel = UltraWarpDiveModels.standalone(UltraWarpDiveModels.NEGATIVE_CORE);
        negativeRingModel = UltraWarpDiveModels.standalone(UltraWarpDiveModels.NEGATIVE_RING);
        rocksModel = UltraWarpDiveModels.rocks();
    }

    static BakedModel rocksModel() {
        return rocksModel;
    }

    // ===========================================================
    // Per-frame viewport and scene batches
    // ===========================================================

    /** The viewport rect in GUI coordinates (see {@link #setViewport}). */
    private static int viewLeft, viewTop, viewRight = 1920, viewBottom = 1080;

    /** The canvas + fit scale the 3D scene builds its projection from; set by {@link #setViewport}. */
    private static int physicalWidth = 1920, physicalHeight = 1080;
    private static double fitScale = 1d;

    /**
     * Sets the viewport→canvas map for this frame.
     *
     * @param fit     canvas px per viewport px
     * @param offsetX horizontal canvas offset of the viewport
     * @param offsetY vertical canvas offset of the viewport
     * @param pw      physical canvas width in pixels
     * @param ph      physical canvas height in pixels
     */
    public static void setViewport(double fit, double offsetX, double offsetY, int pw, int ph) {
        // The canvas edges are mapped back to GUI space, rounding outward so partly covered pixels
        // are filled. With fit 1, offsetX 100 and pw 2120, left is −100 and right is 2020.
        viewLeft = (int) Math.floor(-offsetX / fit);
        viewTop = (int) Math.floor(-offsetY / fit);
        viewRight = (int) Math.ceil((pw - offsetX) / fit);
        viewBottom = (int) Math.ceil((ph - offsetY) / fit);
        physicalWidth = pw;
        physicalHeight = ph;
        fitScale = fit;
    }

    /** Fills the whole viewport in GUI space. */
    public static void fillViewport(GuiGraphics graphics, int argb) {
        graphics.fill(viewLeft, viewTop, viewRight, viewBottom, argb);
    }

    public static int viewLeft() { return viewLeft; }
    public static int viewTop() { return viewTop; }
    public static int viewRight() { return viewRight; }
    public static int viewBottom() { return viewBottom; }

    /**
     * Flushes the GUI batch, sets up the 3D scene and hands back the buffer source for
     * geometry — end with {@link #endScene}.
     */
    public static MultiBufferSource.BufferSource beginScene(GuiGraphics graphics) {
        // Pending GUI draws are flushed first so they land under the 3D scene. Every call must be
        // paired with endScene.
        graphics.flush();
        WarpRideScene3D.begin(physicalWidth, physicalHeight, fitScale);
        return Minecraft.getInstance().renderBuffers().bufferSource();
    }

    /** Ends the geometry batch started by {@link #beginScene}. */
    public static void endScene(MultiBufferSource.BufferSource buffers) {
        WarpRideScene3D.end(buffers);
    }

    /** Enables blending with the default blend func for alpha blits. */
    public static void beginAlphaBlit() {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
    }

    /** Current frame of a looping strip, driven by the wall clock. */
    private static int loopFrame(int frameCount) {
        // All strips share one wall clock. At 80 ms per frame, a 6-frame strip loops every 480 ms.
        return (int) ((System.nanoTime() / PORTAL_ANIM_FRAME_NANOS) % frameCount);
    }

    /** Animation clock in ticks (50 ms each), wrapping every hour. */
    static float animationTicks() {
        // Wrapping at 3,600,000 ms caps the float at 72,000 ticks. The spin of 72,000 × 1.5 =
        // 108,000° is a whole 300 turns, so it does not jump at the wrap.
        return (System.nanoTime() / 1_000_000L) % CLOCK_WRAP_MS / 50.0f;
    }

    private static void setFilter(ResourceLocation id, boolean mipmap) {
        try {
            var texture = Minecraft.getInstance().getTextureManager().getTexture(id);
            // Linear filtering is always set, and mipmaps only where asked. A failure only logs,
            // so the ride goes on without the filter.
            texture.setFilter(true, mipmap);
        } catch (Exception e) {
            CobbleSafari.LOGGER.warn("[WarpRide] Could not set the filter on {}", id, e);
        }
    }

    /** Projects a world depth to on-screen scale: 1.0 at the fifth plane (depth 0), shrinking ahead and growing past it. */
    public static double depthScale(WarpRideClientState state, double depth) {
        // Ahead of the plane, scale = k / (depth + k): 1 at depth 0, 0.5 at depth k, and
        // approaching 0 far off.
        if (depth >= 0d) return state.projectionK / (depth + state.projectionK);
        double t = flyPastProgress(state, depth);
        return 1d + (state.flyPastMaxScale - 1d) * t;  // grows as depth goes negative
    }

    /** 0 at the fifth plane (depth 0) → 1 at {@link WarpRideClientState#fifthPlaneDepth} past it. */
    public static double flyPastProgress(WarpRideClientState state, double depth) {
        if (depth >= 0d) return 0d;
        double span = Math.abs(state.fifthPlaneDepth);
        // A zero span makes any negative depth jump straight to 1.
        return Math.max(0d, Math.min(1d, -depth / span));
    }

    /** On-screen opacity per world depth: 0 at the spawn depth, stepping up over the ring planes, full through the fifth, then fading out past it. */
    public static double opacity(WarpRideClientState state, double depth) {
        double spawn = state.visibleDepthLy;
        double ring1 = ringDepth(state, 1);
        double ring2 = ringDepth(state, 2);
        double ring3 = ringDepth(state, 3);
        // These steps assume spawn > ring1 > ring2 > ring3 > 0. For example, a visible depth of
        // 100 with 4 rings puts the rings at 75, 50 and 25. Depth 87.5 then gives 0.125, and depth
        // 62.5 gives 0.375.
        if (depth >= spawn) return 0d;
        if (depth >= ring1)
            return OPACITY_RING_1 * ((spawn - depth) / (spawn - ring1));   // ramp up to the first floor
        if (depth >= ring2)
            return OPACITY_RING_1 + (OPACITY_RING_2 - OPACITY_RING_1) * ((ring1 - depth) / (ring1 - ring2));
        if (depth >= ring3)
            return OPACITY_RING_2 + (1d - OPACITY_RING_2) * ((ring2 - depth) / (ring2 - ring3));
        if (depth >= 0d) return 1d;                                        // from ring 3 to the fifth: full
        return 1d - flyPastProgress(state, depth);                         // past the fifth: fades out
    }

    /** On-screen angle of an octagon lane (deg): the displayed lane sits at 90°, 45° per lane. */
    private static double laneAngleDeg(int objectLane, WarpRideClientState state) {
        // The displayed lane lands at 90°, which drawLaneObject places at (0, −floor). That is the
        // same spot riderCenter uses, so the lane sits under the rider.
        return 90d + 45d * (objectLane - state.displayLane);
    }

    /** World depth at which ring plane {@code i} sits. */
    private static double ringDepth(WarpRideClientState state, int i) {
        // i = ringCount gives depth 0, and i = 0 gives the spawn depth.
        return state.visibleDepthLy * (state.ringCount - i) / state.ringCount;
    }

    // ===========================================================
    // The tube
    // ===========================================================

    public static void renderTube(GuiGraphics graphics, WarpRideClientState state, double minDepth) {
        // Nothing of the tube is in view once minDepth reaches the visible depth.
        if (minDepth >= state.visibleDepthLy) return;
        var buffers = beginScene(graphics);
        WarpRideTube.render(buffers, state, minDepth);
        endScene(buffers);
    }

    // ===========================================================
    // The start tunnel
    // ===========================================================

    /**
     * One frame of the start tunnel, delegated to the {@link WarpRideStartTunnel} instance.
     * Returns whether the tunnel drew anything.
     */
    public static boolean renderStartTunnel(GuiGraphics graphics, WarpRideStartTunnel tunnel,
            WarpRideClientState state, double seconds, double exitSeconds) {
        var buffers = beginScene(graphics);
        boolean visible = tunnel.render(buffers, new Matrix4f(), seconds, exitSeconds,
                WarpRideScene3D.zFor(1.0), (float) state.ringFourRadius);
        endScene(buffers);
        return visible;
    }

    // ===========================================================
    // The rider
    // ===========================================================

    /** Scene position of the rider's center. */
    public static Vector3f riderCenter(WarpRideClientState state) {
        return new Vector3f(0f, (float) -riderRadius(state), WarpRideScene3D.zFor(1.0));
    }

    /**
     * The rider's live radius: the octagon floor, modulated by the jump curve or reduced
     * linearly to 0 while drifting.
     */
    public static double riderRadius(WarpRideClientState state) {
        // This is the inradius of the octagon whose corners lie on ring four, i.e. the midpoint of
        // a flat side. A ring radius of 200 gives a floor at about 184.8.
        double floorRadius = state.ringFourRadius * INRADIUS_FACTOR;
        double jump = state.jumpProgress();
        // A negative jumpProgress means no jump is running.
        if (jump >= 0d) {
            // ½(1+cos 2πt): leaves the floor, reaches the center at t=0.5, returns.
            return floorRadius * (1d + Math.cos(2d * Math.PI * jump)) / 2d;
        }
        if (state.drifting) {
            double elapsed = (System.nanoTime() - state.driftStartNanos) / 1.0e9;
            // Clamped so the radius runs from the floor down to 0 and stays there.
            double t = Math.max(0d, Math.min(1d, elapsed / state.driftSeconds));
            return floorRadius * (1d - t);
        }
        return floorRadius;
    }

    /** Renders the rider entity through the entity render dispatcher, without shadow or hit boxes. */
    private static void drawRider(PoseStack pose, MultiBufferSource.BufferSource buffers, WarpRideRiderProxy rider,
            double radius, double sizeFactor, double bankDegrees, float partialTick, WarpRideRiderEffects effects) {
        float scale = (float) (RIDER_PX_PER_BLOCK * sizeFactor);
        if (scale <= 0f) return;
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        // Hit boxes are put back to their previous setting after the draw.
        boolean hitBoxes = dispatcher.shouldRenderHitBoxes();
        dispatcher.setRenderShadow(false);
        dispatcher.setRenderHitBoxes(false);
        pose.pushPose();
        // The bank is applied at the rider's spot and before the scale, so it turns about the
        // rider rather than the tube center. The forward push comes after the scale and is in
        // entity blocks.
        pose.translate(0f, (float) -radius, WarpRideScene3D.zFor(1.0));
        if (bankDegrees != 0d) pose.mulPose(Axis.ZP.rotationDegrees((float) bankDegrees));
        pose.scale(scale, scale, scale);
        pose.translate(0f, 0f, RIDER_CENTER_Z);
        if (effects == null) {
            // Full-bright light, so the rider ignores world lighting.
            dispatcher.render(rider, 0d, 0d, 0d, 0f, partialTick, pose, buffers, LightTexture.FULL_BRIGHT);
        } else {
            // The effects have their own buffers: flush the shared batch first.
            buffers.endBatch();
            dispatcher.render(rider, 0d, 0d, 0d, 0f, partialTick, pose, effects.buffers(), LightTexture.FULL_BRIGHT);
            effects.flush();
        }
        pose.popPose();
        dispatcher.setRenderHitBoxes(hitBoxes);
        dispatcher.setRenderShadow(true);
    }

    // ===========================================================
    // Portals
    // ===========================================================

    private static double objectDepth(WarpRideClientState.ClientWave wave, WarpRideClientState.ClientObject object,
            WarpRideClientState state, long now) {
        // Once a portal has been crossed (nonzero cross time), its depth follows the crossing
        // clock instead of the odometer.
        return object.isPortal() && wave.portalCrossNanos != 0L
                ? wave.portalDepth(now, state.fifthPlaneDepth)
                : wave.depth(state.odometer);
    }

    private static void drawVortex(PoseStack pose, MultiBufferSource buffers, WarpRideClientState state, int typeId,
            double depthScale, double sizeFactor, float alpha) {
        // At size factor 1 the vortex is 128 px across.
        float size = (float) (PORTAL_BLOCK_PX * sizeFactor);
        if (size <= 0f) return;
        float spin = animationTicks() * 1.5f % 360f;
        pose.pushPose();
        pose.translate(0f, 0f, WarpRideScene3D.zFor(depthScale));
        pose.mulPose(Axis.ZP.rotationDegrees(spin));
        pose.mulPose(Axis.YP.rotationDegrees(180f));
        pose.scale(size, size, size);
        // The −0.5 shift runs after the scale, in unit space. It centers the quad on the axis so
        // the spin and flip turn about its middle.
        pose.translate(-0.5f, -0.5f, 0f);
        UltraWormholeVortex.render(pose.last(), buffers, state.tintFor(typeId), alpha,
                UltraWormholeVortex.BLOCK_LAYER_SPACING, LightTexture.FULL_BRIGHT, true);
        pose.popPose();
    }

    private static void drawPortalRank(GuiGraphics graphics, int rank, int size, double alpha) {
        // Rank is clamped to 0..3, and rank 0 (or anything below it) draws no ring.
        int r = Math.max(0, Math.min(PORTAL_RANKS.length - 1, rank));
        ResourceLocation rankStrip = PORTAL_RANKS[r];
        if (rankStrip != null && size > 0) {
            drawSpriteFrame(graphics, rankStrip, CENTER_X, CENTER_Y, size, alpha,
                    loopFrame(PORTAL_ANIM_FRAMES), PORTAL_ANIM_FRAMES);
        }
    }

    // ===========================================================
    // The scene
    // ===========================================================

    private record AheadItem(WarpRideClientState.ClientWave wave, WarpRideClientState.ClientObject object,
            double depth, double orderDepth) {}

    /**
     * These are shared static scratch lists emptied after each use, so renderScene is not
     * reentrant.
     */
    private static final List<AheadItem> AHEAD = new ArrayList<>();
    private static final List<AheadItem> NEAR_RIDER = new ArrayList<>();
    /** Lane objects closer than this are drawn after the rider. */
    private static final double NEAR_RIDER_LY = 4.0;
    /**
     * These are slots 0..8 of the warp sequence.
     */
    public static final int WARP_ANIMATION_SLOTS = 9;
    private static final int WARP_FLASH_SLOT = 6;
    private static final int WARP_BLIP_FROM_SLOT = 2;
    private static final int PORTAL_BLIP_FRAMES = 6;
    /**
     * The portal shrinks to 90% during entry.
     */
    private static final double WARP_PORTAL_SHRINK = 0.1;

    /** Renders the ride scene: objects ahead back to front, portals with their rank ring, the rider, then the objects behind. */
    public static void renderScene(GuiGraphics graphics, WarpRideClientState state, WarpRideRiderProxy rider,
            float partialTick, WarpRideCamera camera, WarpRideRiderEffects effects, WarpRideReconTrail trail) {
        long now = System.nanoTime();
        collectAhead(state, now);
        var buffers = beginScene(graphics);
        PoseStack pose = new PoseStack();
        // AHEAD is sorted farthest first, so translucent geometry is painted back to front.
        for (AheadItem item : AHEAD) {
            if (!item.object().isPortal()) {
                // Lane objects within 4 ly are held back and drawn after the rider so they cover
                // it. Portals never are.
                if (item.depth() < NEAR_RIDER_LY) {
                    NEAR_RIDER.add(item);
                    continue;
                }
                drawLaneObject(pose, buffers, state, item.wave(), item.object(), item.depth(), 1f);
                continue;
            }
            double alpha = opacity(state, item.depth());
            double scale = depthScale(state, item.depth());
            drawVortex(pose, buffers, state, item.object().typeId(), scale, 1d, (float) alpha);
            // The rank ring is a GUI blit: close the 3D batch around it.
            endScene(buffers);
            beginAlphaBlit();
            graphics.pose().pushPose();
            // The camera transform is applied to the GUI pose inside push/pop, so the ring follows
            // the camera without moving later GUI draws.
            camera.apply2D(graphics.pose(), now);
            drawPortalRank(graphics, item.object().rank(), (int) Math.round(PORTAL_SPRITE_SIZE * scale), alpha);
            graphics.pose().popPose();
            RenderSystem.disableBlend();
            // Reopening the 3D batch lets the remaining items keep their back-to-front order.
            buffers = beginScene(graphics);
        }
        AHEAD.clear();
        if (rider != null) {
            drawRider(pose, buffers, rider, riderRadius(state), 1d, state.bankDegrees(), partialTick, effects);
        }
        for (AheadItem item : NEAR_RIDER) {
            drawLaneObject(pose, buffers, state, item.wave(), item.object(), item.depth(), 1f);
        }
        NEAR_RIDER.clear();
        renderFadingBonuses(pose, buffers, state, now);
        trail.render(pose, buffers, state);
        renderPastObjects(pose, buffers, state);
        endScene(buffers);
    }

    /** Positive objects that were just collected fade out at the fifth plane. */
    private static void renderFadingBonuses(PoseStack pose, MultiBufferSource buffers, WarpRideClientState state,
            long now) {
        for (WarpRideClientState.ClientWave wave : state.waves()) {
            if (wave.positiveHitNanos.isEmpty()) continue;
            for (WarpRideClientState.ClientObject object : wave.objects) {
                // Only kind 0, drawn with the positive model, has a hit time, looked up by lane.
                Long hit = object.kind() == 0 ? wave.positiveHitNanos.get(object.lane()) : null;
                if (hit == null) continue;
                // The fade lasts 250 ms. For example, 125 ms after the hit the object draws at
                // half alpha at the fifth plane.
                double t = (now - hit) / 2.5e8;
                if (t < 1d) drawLaneObject(pose, buffers, state, wave, object, 0d, (float) (1d - t));
            }
        }
    }

    private static void collectAhead(WarpRideClientState state, long now) {
        AHEAD.clear();
        for (WarpRideClientState.ClientWave wave : state.waves()) {
            // Lane objects are queued only while their wave is ahead (depth > 0). Waves at or past
            // 0 are drawn by renderPastObjects, so each wave falls to exactly one of the two.
            double waveDepth = wave.depth(state.odometer);
            for (WarpRideClientState.ClientObject object : wave.objects) {
                double depth = objectDepth(wave, object, state, now);
                // This is the same 0.01 cutoff drawLaneObject uses, so an item that would draw
                // nothing is never queued.
                if (opacity(state, depth) <= 0.01) continue;
                // Portals past the fifth plane keep their real depth for scale and opacity but
                // sort as depth 0, so they are drawn after every lane object still ahead.
                if (object.isPortal()) AHEAD.add(new AheadItem(wave, object, depth, Math.max(0d, depth)));
                else if (waveDepth > 0d) AHEAD.add(new AheadItem(wave, object, depth, depth));
            }
        }
        // Farthest first; at equal depth portals go before objects.
        AHEAD.sort((a, b) -> {
            // Boolean.compare(b, a) puts portals first on a tie, so they are drawn behind lane
            // objects at the same depth.
            int byDepth = Double.compare(b.orderDepth(), a.orderDepth());
            return byDepth != 0 ? byDepth : Boolean.compare(b.object().isPortal(), a.object().isPortal());
        });
    }

    /** Lane objects of waves already past the fifth plane, except consumed ones. */
    private static void renderPastObjects(PoseStack pose, MultiBufferSource buffers, WarpRideClientState state) {
        List<WarpRideClientState.ClientWave> waves = state.waves();
        for (int i = waves.size() - 1; i >= 0; i--) {
            WarpRideClientState.ClientWave wave = waves.get(i);
            double depth = wave.depth(state.odometer);
            if (depth > 0d) continue;
            for (WarpRideClientState.ClientObject object : wave.objects) {
                // Consumed lanes are skipped, and portals never draw here.
                if (!object.isPortal() && !wave.consumedLanes.contains(object.lane())) {
                    drawLaneObject(pose, buffers, state, wave, object, depth, 1f);
                }
            }
        }
    }

    private static void drawLaneObject(PoseStack pose, MultiBufferSource buffers, WarpRideClientState state,
            WarpRideClientState.ClientWave wave, WarpRideClientState.ClientObject object, double depth, float fade) {
        float alpha = (float) opacity(state, depth) * fade;
        if (alpha <= 0.01f) return;
        double angleDeg = laneAngleDeg(object.lane(), state);
        double angle = Math.toRadians(angleDeg);
        // This is the same floor as riderRadius, so lane objects rest where the rider stands.
        double floor = state.ringFourRadius * INRADIUS_FACTOR;
        pose.pushPose();
        pose.translate((float) (Math.cos(angle) * floor), (float) (-Math.sin(angle) * floor),
                WarpRideScene3D.zFor(depthScale(state, depth)));
        // Rotating by 90° − angle keeps the displayed lane upright and gives every other lane the
        // same orientation relative to its own octagon side.
        pose.mulPose(Axis.ZP.rotationDegrees((float) (90d - angleDeg)));
        pose.mulPose(Axis.YP.rotationDegrees(180f));
        pose.scale(MODEL_BLOCK_PX, MODEL_BLOCK_PX, MODEL_BLOCK_PX);
        // This centers the unit block model on the lane point after it has been scaled to 133 px.
        pose.translate(-0.5f, -0.5f, -0.5f);
        if (object.kind() == 0) {
            UltraWarpDiveModels.putModel(pose.last(), translucentBuffer(buffers), positiveModel, alpha);
        } else {
            UltraWarpDiveModels.putModel(pose.last(), translucentBuffer(buffers), negativeCageModel, alpha);
            // Per-object phase offset so neighbouring objects do not animate in sync.
            float age = animationTicks() + (wave.index * LANE_COUNT + object.lane()) * 37f;
            // For example, wave 2, lane 3 is offset by (2 × 8 + 3) × 37 = 703 ticks.
            pose.pushPose();
            UltraWarpDiveModels.applyCoreSpin(pose, age);
            UltraWarpDiveModels.putModel(pose.last(), translucentBuffer(buffers), negativeCoreModel, alpha);
            pose.popPose();
            pose.pushPose();
            UltraWarpDiveModels.applyRingFlip(pose, age);
            UltraWarpDiveModels.putModel(pose.last(), translucentBuffer(buffers), negativeRingModel, alpha);
            pose.popPose();
        }
        pose.popPose();
    }

    static VertexConsumer translucentBuffer(MultiBufferSource buffers) {
        // All lane models share the block atlas with an entity-translucent type, which is what
        // lets alpha fade them.
        return buffers.getBuffer(RenderType.entityTranslucent(TextureAtlas.LOCATION_BLOCKS));
    }

    // ===========================================================
    // The warp
    // ===========================================================

    public static void renderWarpScene(GuiGraphics graphics, WarpRideClientState state, WarpRideRiderProxy rider,
            double riderRadius, float partialTick, WarpRideRiderEffects effects) {
        var buffers = beginScene(graphics);
        PoseStack pose = new PoseStack();
        // The result portal is drawn full size at the fifth plane with full alpha.
        drawVortex(pose, buffers, state, state.resultTypeId, 1d, 1d, 1f);
        endScene(buffers);
        beginAlphaBlit();
        drawPortalRank(graphics, state.resultRank, PORTAL_SPRITE_SIZE, 1d);
        RenderSystem.disableBlend();
        buffers = beginScene(graphics);
        if (rider != null) {
            drawRider(pose, buffers, rider, riderRadius, 1d, state.bankDegrees(), partialTick, effects);
        }
        renderPastObjects(pose, buffers, state);
        endScene(buffers);
    }

    /** One frame of the warp sequence at animation slot {@code slot}: portal entry, white flash, then the blip. */
    public static void renderWarpSequence(GuiGraphics graphics, WarpRideClientState state, WarpRideRiderProxy rider,
            double slot, float partialTick, WarpRideRiderEffects effects) {
        int index = (int) Math.floor(slot);
        // Slot 6 is a solid white frame (-1 is opaque white ARGB) and draws nothing else.
        if (index == WARP_FLASH_SLOT) {
            fillViewport(graphics, -1);
            return;
        }
        // The flash slot has no wrap frame of its own.
        int wrapFrame = index < WARP_FLASH_SLOT ? index : index - 1;
        PoseStack pose = new PoseStack();
        if (index < WARP_BLIP_FROM_SLOT) {
            // On slot 0 the portal scale eases from 1.0 to 0.9 as slot goes from 0 to 1. Slot 1
            // holds it at 0.9, so the 512 px rank ring becomes 461 px.
            double entry = index == 0 ? Math.max(0d, slot) : 1d;
            double portalScale = 1d - WARP_PORTAL_SHRINK * entry;
            var buffers = beginScene(graphics);
            drawVortex(pose, buffers, state, state.resultTypeId, 1d, portalScale, 1f);
            endScene(buffers);
            beginAlphaBlit();
            drawPortalRank(graphics, state.resultRank, (int) Math.round(PORTAL_SPRITE_SIZE * portalScale), 1d);
            beginAlphaBlit();
            drawPortalWrap(graphics, wrapFrame);
            RenderSystem.disableBlend();
            buffers = beginScene(graphics);
            if (rider != null) {
                // The depth plane has to be in the depth buffer before the rider is drawn, or it
                // hides nothing of the rider.
                drawPortalPlane(pose, buffers, entry);
                drawRider(pose, buffers, rider, 0d, 1d, state.bankDegrees(), partialTick, effects);
            }
            renderPastObjects(pose, buffers, state);
            endScene(buffers);
            return;
        }
        beginAlphaBlit();
        drawPortalWrap(graphics, wrapFrame);
        // The blip frame is wrapFrame − 2: slot 2 shows frame 0 and slot 8 shows frame 5. The min
        // keeps it inside the 6-frame strip.
        drawSpriteFrame(graphics, PORTAL_BLIP, CENTER_X, CENTER_Y, PORTAL_SPRITE_SIZE, 1d,
                Math.min(PORTAL_BLIP_FRAMES - 1, wrapFrame - WARP_BLIP_FROM_SLOT), PORTAL_BLIP_FRAMES);
        RenderSystem.disableBlend();
        var buffers = beginScene(graphics);
        renderPastObjects(pose, buffers, state);
        endScene(buffers);
    }

    private static void drawPortalWrap(GuiGraphics graphics, int frame) {
        // This uses the same spin rate as the vortex (1.5° per tick), so the wrap turns with it.
        float spin = animationTicks() * 1.5f % 360f;
        graphics.pose().pushPose();
        graphics.pose().translate(CENTER_X, CENTER_Y, 0f);
        graphics.pose().mulPose(Axis.ZP.rotationDegrees(Math.abs(spin)));
        drawSpriteFrame(graphics, PORTAL_WRAP, 0, 0, PORTAL_SPRITE_SIZE, 1d,
                Math.min(PORTAL_WRAP_FRAMES - 1, frame), PORTAL_WRAP_FRAMES);
        graphics.pose().popPose();
    }

    /** Writes a depth-only plane that hides the part of the rider not yet through the portal. */
    private static void drawPortalPlane(PoseStack pose, MultiBufferSource.BufferSource buffers, double entry) {
        // The rider's forward push in pixels: at entry 0 the plane sits that far from the fifth
        // plane, and at entry 1 it lies on it.
        float push = RIDER_CENTER_Z * RIDER_PX_PER_BLOCK;
        float z = WarpRideScene3D.zFor(1.0) - (float) (push * (1d - entry));
        // The extent is far larger than the canvas, so the plane covers the whole view.
        float extent = 8000f;
        RenderType type = RenderType.debugQuads();
        VertexConsumer consumer = buffers.getBuffer(type);
        Matrix4f matrix = pose.last().pose();
        consumer.addVertex(matrix, -extent, -extent, z).setColor(0, 0, 0, 255);
        consumer.addVertex(matrix, extent, -extent, z).setColor(0, 0, 0, 255);
        consumer.addVertex(matrix, extent, extent, z).setColor(0, 0, 0, 255);
        consumer.addVertex(matrix, -extent, extent, z).setColor(0, 0, 0, 255);
        // The color mask is off only for this flush, so the quad writes depth and no color. It
        // must be turned back on before any other batch is drawn.
        RenderSystem.colorMask(false, false, false, false);
        buffers.endBatch(type);
        RenderSystem.colorMask(true, true, true, true);
    }

    // ===========================================================
    // The aura and sprite helpers
    // ===========================================================

    /** Draws the tinted aura strip, optionally with an additive white pass over it. */
    public static void drawAura(GuiGraphics graphics, int centerY, int size, float r, float g, float b,
            double additiveWhite) {
        if (size <= 0) return;
        int frame = loopFrame(OBJECT_ANIM_FRAMES);
        drawSprite(graphics, POSITIVE, CENTER_X, centerY, size, packRgb(r, g, b), 1d, frame, OBJECT_ANIM_FRAMES);
        if (additiveWhite > 0d) {
            RenderSystem.enableBlend();
            // The second pass adds white on top of the aura (source × alpha plus destination) at
            // strength additiveWhite, capped at 1.
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            graphics.pose().pushPose();
            graphics.pose().translate(CENTER_X, centerY, 0f);
            graphics.setColor(1f, 1f, 1f, (float) Math.min(1d, additiveWhite));
            graphics.blit(POSITIVE, -size / 2, -size / 2, 0f, frame * size, size, size, size,
                    size * OBJECT_ANIM_FRAMES);
            graphics.setColor(1f, 1f, 1f, 1f);
            graphics.pose().popPose();
            // The blend func is reset before blending is turned off, so later draws get the
            // default.
            RenderSystem.defaultBlendFunc();
        }
        RenderSystem.disableBlend();
    }

    private static int packRgb(float r, float g, float b) {
        // Channels are expected in 0..1, where 1.0 gives 255.
        return (int) (r * 255) << 16 | (int) (g * 255) << 8 | (int) (b * 255);
    }

    private static void drawSpriteFrame(GuiGraphics graphics, ResourceLocation texture, int centerX, int centerY, int size, double alpha, int frame, int frameCount) {
        drawSprite(graphics, texture, centerX, centerY, size, -1, alpha, frame, frameCount);
    }

    private static void drawSprite(
        GuiGraphics graphics, ResourceLocation texture, int centerX, int centerY, int size, int tint, double alpha, int frame, int frameCount
    ) {
        if (size <= 0) return;
        // A tint of −1 has every byte at 0xFF, i.e. white, which leaves the texture's own colors.
        float r = ((tint >> 16) & 0xFF) / 255f, g = ((tint >> 8) & 0xFF) / 255f, b = (tint & 0xFF) / 255f;
        // Blending is left on, and callers turn it off.
        beginAlphaBlit();
        graphics.pose().pushPose();
        graphics.pose().translate(centerX, centerY, 0);
        graphics.setColor(r, g, b, (float) Math.max(0d, Math.min(1d, alpha)));
        // Frames are stacked vertically: frame k starts at v = k × size in a texture size ×
        // frameCount tall. Frame 2 of a 512 px, 6-frame strip starts at v 1024 of 3072.
        graphics.blit(texture, -size / 2, -size / 2, 0, frame * size, size, size, size, size * frameCount);
        graphics.setColor(1f, 1f, 1f, 1f);
        graphics.pose().popPose();
    }
}
