package ignis.votivehand.client.render;

import com.mojang.blaze3d.systems.RenderSystem;

import ignis.votivehand.client.runtime.TransformState;

import java.util.List;
import java.util.WeakHashMap;

import net.minecraft.class_1087;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_4696;
import net.minecraft.class_4722;
import net.minecraft.class_777;
import net.minecraft.class_809;
import net.minecraft.class_918;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Renders the morph animation for a transforming item.
 *
 * <p>This is an *element-level* morph animation. For each item:
 *
 * <pre>
 *   common   — emerald-tinted while the transform is in progress, the source
 *              copy fading out as the target copy fades in;
 *   removed  — source parts missing from the target, tinted toward emerald
 *              as they fade out;
 *   added    — target parts missing from the source, appearing late in the
 *              timeline and shifting from emerald back to untinted;
 *   bloom    — every still-visible part gets a pulsing green overlay.
 * </pre>
 *
 * <p>Rendering layer: each part is drawn through the translucent entity
 * layer while not fully opaque (else the stack's item layer) with a per-vertex tint so
 * alpha and hue can be dialled per part.
 */
public final class TransformRenderer {

    private TransformRenderer() {}

    /* --- diff cache --- */

    /** Per-model-pair bundle. Cheap to key on: BUNDLE_CACHE[src].get(tgt). */
    private static final class Bundle {
        final class_1087 srcModel;
        final class_1087 tgtModel;
        final FilteredBakedModel commonSrc;   // source-side, common parts (morph out)
        final FilteredBakedModel commonTgt;   // target-side, common parts (settle in)
        final FilteredBakedModel removedSrc;  // source parts not present in target
        final FilteredBakedModel addedTgt;    // target parts not present in source

        Bundle(class_1087 src, class_1087 tgt, ModelDiff.Result d) {
            this.srcModel = src;
            this.tgtModel = tgt;
            this.commonSrc = new FilteredBakedModel(src, d.common());
            this.commonTgt = new FilteredBakedModel(tgt, d.commonTarget());
            this.removedSrc = new FilteredBakedModel(src, d.removed());
            this.addedTgt = new FilteredBakedModel(tgt, d.added());
        }
    }

    /** Cache indexed by `src` then `tgt`. WeakHashMap so unloading models releases bundles. */
    private static final WeakHashMap<class_1087, WeakHashMap<class_1087, Bundle>> BUNDLE_CACHE =
            new WeakHashMap<>();

    /**
     * Each pair's diff is computed on the first call only, and later calls return the same Bundle.
     */
    private static Bundle bundleOf(class_1087 src, class_1087 tgt) {
        WeakHashMap<class_1087, Bundle> byTarget =
                BUNDLE_CACHE.computeIfAbsent(src, k -> new WeakHashMap<>());
        Bundle b = byTarget.get(tgt);
        if (b != null) return b;
        Bundle fresh = new Bundle(src, tgt, ModelDiff.compute(src, tgt));
        byTarget.put(tgt, fresh);
        return fresh;
    }

    /* --- palette and timing --- */

    private static final float EMERALD_R = 0.243f;
    private static final float EMERALD_G = 1.000f;
    private static final float EMERALD_B = 0.690f;

    /** Fraction of the cycle given to the morph fade. */
    private static final float FADE_END = 0.85f;
    /** Added parts stay invisible until ADD_START, then build up. */
    private static final float ADD_START = 0.15f;

    /** Renders the source-to-target morph of the held item for the current frame. */
    public static void render(TransformState state, class_1309 holder, class_809.class_811 display,
                              boolean leftHanded, class_4587 poseStack,
                              class_4597 bufferSource, int packedLight) {

        class_310 mc = class_310.method_1551();
        // With no world loaded, startTick stands in as the current tick, so progress comes from
        // the partial tick alone.
        long worldTick = mc.field_1687 != null ? mc.field_1687.method_8510() : state.startTick();
        float pt = mc.method_1488();
        float progress = state.progress(worldTick, pt);
        // World time advances 20 ticks per second, so this converts ticks to seconds for the bloom
        // pulse.
        float timeSec = (worldTick + pt) / 20.0f;

        class_918 itemRenderer = mc.method_1480();
        class_1087 source = itemRenderer.method_4019(state.sourceStack(), null, holder, 0);
        class_1087 target = itemRenderer.method_4019(state.targetStack(), null, holder, 0);
        Bundle bundle = bundleOf(source, target);

        renderElementMorph(state, display, leftHanded, poseStack, bufferSource, packedLight,
                bundle, progress, timeSec);

        // Global shader colour, blend function and depth mask are reset to their defaults, so
        // whatever renders next starts from a known state.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(true);
    }

    /**
     * Warm the {@link Bundle} cache for a (source → target) pair without rendering anything,
     * so the first rendered frame doesn't pay the diff cost.
     */
    public static void prewarm(class_1087 source, class_1087 target) {
        bundleOf(source, target);
    }

    /** Per-frame render state. */
    private static final class Ctx {
        final TransformState state;
        final class_809.class_811 display;
        final boolean leftHanded;
        final class_4587 poseStack;
        final class_4597 bufferSource;
        final int packedLight;
        final FilteredBakedModel commonSrc;
        final FilteredBakedModel commonTgt;
        final FilteredBakedModel removedSrc;
        final FilteredBakedModel addedTgt;
        final float progress;
        final float timeSec;

        Ctx(TransformState state, class_809.class_811 display, boolean leftHanded,
            class_4587 poseStack, class_4597 bufferSource, int packedLight,
            FilteredBakedModel commonSrc, FilteredBakedModel commonTgt,
            FilteredBakedModel removedSrc, FilteredBakedModel addedTgt,
            float progress, float timeSec) {
            this.state = state; this.display = display; this.leftHanded = leftHanded;
            this.poseStack = poseStack; this.bufferSource = bufferSource;
            this.packedLight = packedLight; this.commonSrc = commonSrc; this.commonTgt = commonTgt;
            this.removedSrc = removedSrc; this.addedTgt = addedTgt;
            this.progress = progress; this.timeSec = timeSec;
        }
    }

    /**
     * Element-level morph. Each frame:
     *
     * <ol>
     *   <li>Common (source) — emerald-tinted, fading down</li>
     *   <li>Removed parts — shifting toward emerald, fading out</li>
     *   <li>Common (target) — emerald-tinted, fading up</li>
     *   <li>Added parts — emerald → untinted, fading in late</li>
     *   <li>Bloom — pulsing overlay on the visible parts</li>
     * </ol>
     *
     * <p>The source and target sides each push their matrices independently
     * and apply their own model's display transform.
     */
    private static void renderElementMorph(TransformState state, class_809.class_811 display,
                                           boolean leftHanded, class_4587 poseStack,
                                           class_4597 bufferSource, int packedLight,
                                           Bundle bundle, float progress, float timeSec) {
        // pAnim is the morph phase, reaching 1 once FADE_END of the progress has passed.
        float pAnim = Math.min(1.0f, progress / FADE_END);
        // The bell is 0 at pAnim 0 and 1 and peaks at 1 at pAnim 0.5. For example, at pAnim 0.25,
        // t is 0.5 and b is 0.25.
        float b = bell(pAnim);
        float bloom = b * 0.85f;
        float[] cRGB = emeraldMix(b * 0.9f);

        // srcA + tgtA always equals 1, so the two common copies cross-fade linearly.
        float srcA = 1.0f - pAnim;
        float tgtA = pAnim;

        /* === Source side === */
        if (srcA > 0.01f || pAnim < 1.0f) {
            // The push here must stay paired with the pop at the end of this block, so the
            // caller's stack depth is unchanged.
            poseStack.method_22903();
            bundle.srcModel.method_4709().method_3503(display).method_23075(leftHanded, poseStack);
            // The display transform is applied first, then the model's 0..1 space is shifted to
            // centre on the origin. Swapping these two steps moves the pivot.
            poseStack.method_22904(-0.5, -0.5, -0.5);
            class_4587.class_4665 entry = poseStack.method_23760();

            if (srcA > 0.01f) {
                drawTinted(bundle.commonSrc, state.sourceStack(), bufferSource, entry,
                        packedLight, cRGB[0], cRGB[1], cRGB[2], srcA);
                if (bloom > 0.05f && srcA > 0.20f) {
                    // Bloom is weighted by srcA so it fades out alongside the source.
                    drawBloom(bundle.commonSrc, state.sourceStack(), bufferSource, entry,
                            packedLight, bloom * srcA, timeSec);
                }
            }

            if (pAnim < 1.0f) {
                // This divides by FADE_END a second time, so removed parts are fully gone once
                // pAnim reaches 0.85, which is a progress of about 0.72. For example, at pAnim
                // 0.425, localP is 0.5 and alpha is 0.5^0.6, about 0.66.
                float localP = clamp01(pAnim / FADE_END);
                float alpha = (float) Math.pow(1.0f - localP, 0.6);
                if (alpha > 0.01f) {
                    float[] tint = emeraldMix(localP);
                    drawTinted(bundle.removedSrc, state.sourceStack(), bufferSource, entry,
                            packedLight, tint[0], tint[1], tint[2], alpha);
                    // Unlike the common parts, removed and added parts get bloom at full strength,
                    // not weighted by their own alpha.
                    if (bloom > 0.05f) {
                        drawBloom(bundle.removedSrc, state.sourceStack(), bufferSource, entry,
                                packedLight, bloom, timeSec);
                    }
                }
            }
            poseStack.method_22909();
        }

        /* === Target side === */
        if (tgtA > 0.01f || pAnim > ADD_START) {
            poseStack.method_22903();
            bundle.tgtModel.method_4709().method_3503(display).method_23075(leftHanded, poseStack);
            poseStack.method_22904(-0.5, -0.5, -0.5);
            class_4587.class_4665 entry = poseStack.method_23760();

            if (tgtA > 0.01f) {
                drawTinted(bundle.commonTgt, state.targetStack(), bufferSource, entry,
                        packedLight, cRGB[0], cRGB[1], cRGB[2], tgtA);
                if (bloom > 0.05f && tgtA > 0.20f) {
                    drawBloom(bundle.commonTgt, state.targetStack(), bufferSource, entry,
                            packedLight, bloom * tgtA, timeSec);
                }
            }

            if (pAnim > ADD_START) {
                // This remaps pAnim 0.15..1 onto 0..1. Because alpha is localP * 1.3, it reaches 1
                // at localP of about 0.77, which is a pAnim of about 0.80. The tint starts at full
                // emerald and becomes untinted at pAnim 1.
                float localP = clamp01((pAnim - ADD_START) / (1.0f - ADD_START));
                float alpha = clamp01(localP * 1.3f);
                float[] bright = emeraldMix(1.0f - localP);
                drawTinted(bundle.addedTgt, state.targetStack(), bufferSource, entry,
                        packedLight, bright[0], bright[1], bright[2], alpha);
                if (bloom > 0.05f) {
                    drawBloom(bundle.addedTgt, state.targetStack(), bufferSource, entry,
                            packedLight, bloom, timeSec);
                }
            }

            poseStack.method_22909();
        }
    }

    /**
     * Draws every quad of the model with the given tint, using the translucent
     * entity layer unless nearly opaque, and the stack's item render layer then.
     */
    private static void drawTinted(FilteredBakedModel model, class_1799 stack,
                                   class_4597 bufferSource, class_4587.class_4665 entry,
                                   int packedLight, float r, float g, float b, float a) {
        // An empty model returns before any buffer is requested, so no layer is fetched for it.
        if (model.isEmpty()) return;
        // Any alpha of 0.985 or more (a byte of 251 or more) uses the stack's item layer. Anything
        // below uses the translucent entity layer, so blending applies even to solid block items.
        boolean translucent = a < 0.985f;
        class_1921 layer = translucent ? class_4722.method_24076()
                : class_4696.method_23678(stack, false);
        class_4588 vc = bufferSource.getBuffer(layer);
        int tr = clamp255((int) (r * 255));
        int tg = clamp255((int) (g * 255));
        int tb = clamp255((int) (b * 255));
        int ta = clamp255((int) (a * 255));
        // Quads are fetched for every face direction plus the null, unculled list. Nothing is
        // culled here, so every face is drawn.
        for (class_2350 dir : class_2350.values()) {
            emitQuads(entry, vc, model.method_4707(null, dir, null), tr, tg, tb, ta, packedLight);
        }
        emitQuads(entry, vc, model.method_4707(null, null, null), tr, tg, tb, ta, packedLight);
    }

    // Reused across quads within a frame to avoid per-vertex allocations.
    private static final Vector4f TMP_POS = new Vector4f();
    private static final Vector3f TMP_NORMAL = new Vector3f();

    private static void emitQuads(class_4587.class_4665 entry, class_4588 vc, List<class_777> quads,
                                  int tr, int tg, int tb, int ta, int packedLight) {
        if (quads.isEmpty()) return;
        Matrix4f posMatrix = entry.method_23761();
        Matrix3f normalMatrix = entry.method_23762();
        for (class_777 q : quads) {
            int[] data = q.method_3357();
            for (int v = 0; v < 4; v++) {
                // Each baked quad stores 8 ints per vertex: position x, y, z at 0-2, packed colour
                // at 3, UV at 4-5 and the normal at 7. Slot 6 is never read, because packedLight
                // is used instead.
                int base = v * 8;
                int vcolor = data[base + 3];
                int packedNormal = data[base + 7];

                TMP_POS.set(
                        Float.intBitsToFloat(data[base]),
                        Float.intBitsToFloat(data[base + 1]),
                        Float.intBitsToFloat(data[base + 2]),
                        1.0f);
                TMP_POS.mul(posMatrix);

                // The normal components are signed bytes, so dividing by 127 maps them back to
                // about -1..1.
                TMP_NORMAL.set(
                        ((byte) (packedNormal & 0xFF)) / 127.f,
                        ((byte) ((packedNormal >> 8) & 0xFF)) / 127.f,
                        ((byte) ((packedNormal >> 16) & 0xFF)) / 127.f);
                TMP_NORMAL.mul(normalMatrix);

                // The quad's own vertex colour is multiplied by the tint, with the integer
                // division truncating. For example, a channel of 255 tinted by 62 gives 62, and a
                // channel of 128 tinted by 62 gives 31.
                int fr = ((vcolor) & 0xFF) * tr / 255;
                int fg = ((vcolor >> 8) & 0xFF) * tg / 255;
                int fb = ((vcolor >> 16) & 0xFF) * tb / 255;
                int fa = ((vcolor >> 24) & 0xFF) * ta / 255;

                // These chained calls follow the buffer's vertex element order (position, colour,
                // UV, overlay, light, normal), so they must not be reordered.
                vc.method_22912(TMP_POS.x(), TMP_POS.y(), TMP_POS.z())
                        .method_1336(fr, fg, fb, fa)
                        .method_22913(Float.intBitsToFloat(data[base + 4]),
                               Float.intBitsToFloat(data[base + 5]))
                        .method_22922(class_4608.field_21444)
                        .method_22916(packedLight)
                        .method_22914(TMP_NORMAL.x(), TMP_NORMAL.y(), TMP_NORMAL.z())
                        .method_1344();
            }
        }
    }

    /**
     * Bloom pass: redraws the model with a green-dominant
     * (0.2r, 1.7g, 0.6b) tint scaled by strength.
     */
    private static void drawBloom(FilteredBakedModel model, class_1799 stack,
                                  class_4597 bufferSource, class_4587.class_4665 entry,
                                  int packedLight, float strength, float timeSec) {
        // Very weak bloom is skipped entirely rather than drawn nearly invisible.
        if (model.isEmpty() || strength < 0.03f) return;
        // Sine pulse; brightness never drops below 0.6x.
        float pulse = 0.8f + 0.2f * (float) Math.sin(timeSec * 14.0f);
        float r = 0.20f * strength;
        // Only green can exceed 1 before clamping. For example, at strength 0.85 and pulse 1 it
        // gives 1.445, which is capped at 1.
        float g = Math.min(1.0f, 1.70f * strength * pulse);
        float b = 0.60f * strength;
        float a = Math.min(1.0f, strength * 0.9f);
        drawTinted(model, stack, bufferSource, entry, packedLight, r, g, b, a);
    }

    private static float bell(float p) {
        float t = 1.0f - Math.abs(2.0f * p - 1.0f);
        return t * t;
    }

    private static float clamp01(float v) {
        // A NaN input is returned unchanged, since both comparisons are false.
        return v < 0 ? 0 : (v > 1 ? 1 : v);
    }

    /**
     * Lerp from untinted white at 0 to emerald at 1.
     */
    private static float[] emeraldMix(float t) {
        // For example, t = 0.5 gives about (0.62, 1.0, 0.845), halfway between white and emerald.
        t = clamp01(t);
        return new float[] {
                1.0f - t * (1.0f - EMERALD_R),
                1.0f - t * (1.0f - EMERALD_G),
                1.0f - t * (1.0f - EMERALD_B)
        };
    }

    private static int clamp255(int v) { return v < 0 ? 0 : (v > 255 ? 255 : v); }
}
