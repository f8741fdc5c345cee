package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexMultiConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.SequencedMap;

import teltero.cobblesafari.client.renderer.UltraWarpDiveModels;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/**
 * Glint and tint status effects layered over the rider. Owns its own immediate
 * buffer source with dedicated glint buffers; draw through {@link #buffers()}
 * and submit with {@link #flush()}.
 */
public final class WarpRideRiderEffects {

    private static final long LAUNCH_NANOS = 600_000_000L; // launch glint
    private static final long FLASH_NANOS = 250_000_000L; // white flash pulse
    private static final long GOLD_NANOS = 600_000_000L; // gold glint
    private static final long HAZARD_MIN_NANOS = 300_000_000L; // minimum hazard time
    private static final long HAZARD_MAX_NANOS = 3_000_000_000L; // safety cap
    private static final long HAZARD_FADE_NANOS = 300_000_000L;
    private static final long BLINK_PERIOD_NANOS = 333_333_333L;

    /** Glint overlay colors (normalized). */
    private static final float[] LAUNCH_GLINT = {0.7f, 1.00f, 1.00f};
    private static final float[] GOLD_GLINT = {1.00f, 0.75f, 0.25f};
    private static final float[] HAZARD_GLINT = {1.00f, 0.85f, 0.20f};
    /** Fast-movement overlay, intentionally weaker than the status glints. */
    private static final float[] FAST_GLINT = {0.35f, 0.50f, 1.00f};
    private static final float FAST_GLINT_STRENGTH = 0.35f;
    /** Rider body tint for the hazard blink. */
    private static final float[] HAZARD_TINT = {1.00f, 0.95f, 0.55f};
    private static final float FLASH_TINT = 1.6f;
    private static final double FAST_ENERGY = 50.0;

    /** Current glint color, shared by both tinted glint RenderTypes. */
    private static final float[] GLINT_RGB = new float[3];

    private static final RenderType GLINT_ARMOR =
            UltraWarpDiveModels.tintedGlint("cobblesafari_warpride_rider_glint_armor",
                    RenderType.armorEntityGlint(), 0.16f, GLINT_RGB);

    private static final RenderType GLINT_DIRECT =
            UltraWarpDiveModels.tintedGlint("cobblesafari_warpride_rider_glint",
                    RenderType.entityGlintDirect(), 0.16f, GLINT_RGB);

    private final MultiBufferSource.BufferSource source;
    /** Wraps the source to apply the current tint and glint overlay. */
    private final MultiBufferSource wrapped = this::buffer;

    private long launchNanos;
    private long flashNanos;
    private long goldNanos;
    private long hazardStartNanos;
    private boolean hazardActive;
    private long hazardFadeNanos;

    private float tintR = 1f, tintG = 1f, tintB = 1f;
    private float glintStrength;

    /** Every allocator we own (and therefore must close) — see {@link #close()}. */
    private final List<ByteBufferBuilder> allocations = new ArrayList<>();

    public WarpRideRiderEffects() {
        SequencedMap<RenderType, ByteBufferBuilder> fixed = new LinkedHashMap<>();
        for (RenderType type : new RenderType[] {
                RenderType.armorEntityGlint(), RenderType.glint(), RenderType.glintTranslucent(),
                RenderType.entityGlint(), RenderType.entityGlintDirect(),
                GLINT_ARMOR, GLINT_DIRECT
        }) {
            // Glint types get their own builders, so a glint and its base geometry can be filled
            // at the same time without one batch ending the other.
            ByteBufferBuilder buffer = new ByteBufferBuilder(type.bufferSize());
            allocations.add(buffer);
            fixed.put(type, buffer);
        }
        // Every other RenderType shares this 256 KiB builder.
        ByteBufferBuilder shared = new ByteBufferBuilder(262144);
        allocations.add(shared);
        source = MultiBufferSource.immediateWithBuffers(fixed, shared);
    }

    /** Frees every buffer this instance allocated. */
    public void close() {
        for (ByteBufferBuilder buffer : allocations) {
            buffer.close();
        }
        // Cleared so a second close does not close the builders again.
        allocations.clear();
    }

    // ── Events ──────────────────────────────────────────────────────────────

    /** Starts the launch glint. */
    public void onLaunch() {
        launchNanos = System.nanoTime();
    }

    /** {@code true} starts the gold glint, {@code false} the white flash. */
    public void onPositive(boolean ceilingRaised) {
        if (ceilingRaised) {
            goldNanos = System.nanoTime();
        } else {
            flashNanos = System.nanoTime();
        }
    }

    /** Starts the hazard effect; it lasts while the rider is frozen (at least 300ms, at most 3s). */
    public void onNegative() {
        hazardStartNanos = System.nanoTime();
        hazardActive = true;
    }

    /** Recomputes this frame's overlay state — call before the rider is drawn. */
    public void update(long now, WarpRideClientState state) {
        if (hazardActive) {
            long elapsed = now - hazardStartNanos;
            // The hazard ends once the rider is no longer frozen after at least 300ms, or after 3s
            // regardless of state; the fade starts from that moment.
            if ((!state.frozen && elapsed > HAZARD_MIN_NANOS) || elapsed > HAZARD_MAX_NANOS) {
                hazardActive = false;
                hazardFadeNanos = now;
            }
        }

        tintR = 1f;
        tintG = 1f;
        tintB = 1f;
        glintStrength = 0f;

        // While the hazard holds the overlay, blink the body color; otherwise,
        // pick the highest-priority fading color and let lower tiers wait.
        if (hazardActive) {
            setGlint(HAZARD_GLINT, 1.0f);
            // 333ms blink period: tinted for the first ~167ms of each cycle, untinted for the
            // rest.
            if ((now - hazardStartNanos) % BLINK_PERIOD_NANOS < BLINK_PERIOD_NANOS / 2) {
                setTint(HAZARD_TINT[0], HAZARD_TINT[1], HAZARD_TINT[2]);
            }
            // While the hazard is active, the flash tint and lower-priority glints are skipped.
            return;
        }

        float hazardFade = fading(now, hazardFadeNanos, HAZARD_FADE_NANOS);
        float gold = fading(now, goldNanos, GOLD_NANOS);
        float launch = fading(now, launchNanos, LAUNCH_NANOS);
        // Priority order: hazard fade, gold, launch, then the fast overlay; only one glint shows
        // at a time.
        if (hazardFade > 0f) {
            setGlint(HAZARD_GLINT, hazardFade);
        } else if (gold > 0f) {
            setGlint(GOLD_GLINT, gold);
        } else if (launch > 0f) {
            setGlint(LAUNCH_GLINT, launch);
        } else if (state.energy > FAST_ENERGY) {
            // Weak blue overlay at high energy.
            setGlint(FAST_GLINT, FAST_GLINT_STRENGTH);
        }

        // The white flash drives a brief brightness increase.
        float flash = fading(now, flashNanos, FLASH_NANOS);
        if (flash > 0f) {
            // The flash stacks on whichever glint is chosen; example: flash 0.5 scales the body by
            // 1+0.6×0.5=1.3.
            float t = 1f + (FLASH_TINT - 1f) * flash;
            setTint(t, t, t);
        }
    }

    /** 1→0 fade across {@code length} since {@code start}; 0 once expired or unset. */
    private static float fading(long now, long start, long length) {
        // A start of 0 counts as never triggered; example: 150ms into a 600ms effect returns 0.75.
        if (start == 0L || now - start >= length) return 0f;
        return 1f - (now - start) / (float) length;
    }

    private void setGlint(float[] rgb, float strength) {
        glintStrength = strength;
        // Color is premultiplied by strength; GLINT_RGB is static, so every instance writes the
        // same array.
        GLINT_RGB[0] = rgb[0] * strength;
        GLINT_RGB[1] = rgb[1] * strength;
        GLINT_RGB[2] = rgb[2] * strength;
    }

    private void setTint(float r, float g, float b) {
        tintR = r;
        tintG = g;
        tintB = b;
    }

    // ── Render pass ─────────────────────────────────────────────────────────

    public MultiBufferSource buffers() {
        return wrapped;
    }

    /** Draws everything batched so far. */
    public void flush() {
        source.endBatch();
    }

    private VertexConsumer buffer(RenderType type) {
        VertexConsumer base = source.getBuffer(type);
        // The tint wrapper is added only when the tint differs from neutral white.
        if (tintR != 1f || tintG != 1f || tintB != 1f) {
            base = new Tinted(base, tintR, tintG, tintB);
        }
        // Glint geometry is never given a second glint, and no overlay is added while strength is
        // 0.
        if (glintStrength <= 0f || isGlint(type)) {
            return base;
        }
        // Emit the glint overlay together with the base geometry.
        RenderType glint = type.toString().contains("armor") ? GLINT_ARMOR : GLINT_DIRECT;
        // Each vertex goes to both the glint buffer and the base buffer.
        return VertexMultiConsumer.create(source.getBuffer(glint), base);
    }

    private static boolean isGlint(RenderType type) {
        return type.toString().contains("glint");
    }

    /** Color-scaling vertex consumer wrapper. */
    private record Tinted(VertexConsumer delegate, float r, float g, float b) implements VertexConsumer {
        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            // Returns the wrapper, not the delegate, so chained calls still pass through the tint.
            delegate.addVertex(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            // Tints above 1 (flash up to 1.6) can overflow, so each channel is capped at 255;
            // alpha passes through.
            delegate.setColor(
                    Math.min(255, Math.round(red * r)),
                    Math.min(255, Math.round(green * g)),
                    Math.min(255, Math.round(blue * b)),
                    alpha);
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            delegate.setUv(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            delegate.setUv1(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            delegate.setUv2(u, v);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            delegate.setNormal(x, y, z);
            return this;
        }
    }
}
