package ignis.votivehand.client.render;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_5819;
import net.minecraft.class_777;
import net.minecraft.class_806;
import net.minecraft.class_809;

/**
 * Wrapper around a baked model that multiplies every quad's per-vertex
 * colour by a configurable RGBA tint.
 *
 * <p>The tint is baked into the quad colour (mul blend with the vertex's
 * existing ABGR colour bytes); all other model properties delegate unchanged.
 */
public final class TintedBakedModel implements class_1087 {

    private final class_1087 delegate;
    private final float r, g, b, a;

    public TintedBakedModel(class_1087 delegate, float r, float g, float b, float a) {
        this.delegate = delegate;
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    @Override
    public List<class_777> method_4707(class_2680 state, class_2350 face,
                                       class_5819 random) {
        List<class_777> source = delegate.method_4707(state, face, random);
        // An empty list is returned as-is.
        if (source.isEmpty()) return source;
        // An identity tint returns the delegate's own list, so only non-identity tints allocate
        // new quads.
        if (r == 1f && g == 1f && b == 1f && a == 1f) return source;

        List<class_777> out = new ArrayList<>(source.size());
        for (class_777 quad : source) {
            out.add(tint(quad));
        }
        return out;
    }

    /**
     * Multiply each of the 4 vertex colours of the quad by our tint. The
     * interleaved vertex array has a stride of 8 ints with the packed ABGR
     * colour at offset 3, each channel 8 bits.
     */
    private class_777 tint(class_777 quad) {
        // The array is cloned so the delegate's quad keeps its original colours.
        int[] copy = quad.method_3357().clone();
        // Exactly four vertices with a stride of 8 are assumed, so only indices 3, 11, 19 and 27
        // change.
        for (int v = 0; v < 4; v++) {
            int base = v * 8;
            copy[base + 3] = multiplyABGR(copy[base + 3], r, g, b, a);
        }
        // Every quad field other than the vertex data is passed through unchanged.
        return new class_777(copy, quad.method_3359(), quad.method_3358(),
                quad.method_35788(), quad.method_24874());
    }

    /** Standard "mul" blend in ABGR space, saturating. */
    private static int multiplyABGR(int packed, float tr, float tg, float tb, float ta) {
        // From high byte to low the order is A, B, G, R, so red sits in the lowest byte.
        int oa = (packed >>> 24) & 0xFF;
        int ob = (packed >>> 16) & 0xFF;
        int og = (packed >>> 8) & 0xFF;
        int or = (packed) & 0xFF;

        // The multiply truncates and then clamps. For example, 200 * 0.5 = 100, and 255 * 1.2 =
        // 306 clamps to 255. A negative tint clamps to 0.
        int nr = clamp255((int) (or * tr));
        int ng = clamp255((int) (og * tg));
        int nb = clamp255((int) (ob * tb));
        int na = clamp255((int) (oa * ta));
        return (na << 24) | (nb << 16) | (ng << 8) | nr;
    }

    private static int clamp255(int v) {
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }

    // ---- delegation ----------------------------------------------------

    @Override public boolean method_4708() { return delegate.method_4708(); }
    @Override public boolean method_4712() { return delegate.method_4712(); }
    @Override public boolean method_24304() { return delegate.method_24304(); }
    @Override public boolean method_4713() { return delegate.method_4713(); }
    @Override public class_1058 method_4711() { return delegate.method_4711(); }
    @Override public class_809 method_4709() { return delegate.method_4709(); }
    @Override public class_806 method_4710() { return delegate.method_4710(); }
}
