package ignis.votivehand.client.render;

import net.minecraft.class_1921;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

/**
 * Wraps a {@link class_4597} so every vertex colour set through the resulting
 * {@link class_4588}s is multiplied by a constant RGBA tint.
 *
 * <p>Tint components are in {@code 0..1} float range. A {@code (1,1,1,1)} tint
 * is the identity and {@link #of} returns the delegate unwrapped in that case.
 */
public final class TintedVertexConsumerProvider implements class_4597 {

    private final class_4597 delegate;
    private final float r, g, b, a;

    private TintedVertexConsumerProvider(class_4597 delegate, float r, float g, float b, float a) {
        this.delegate = delegate;
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public static class_4597 of(class_4597 delegate, float r, float g, float b, float a) {
        // This is an exact float compare, so only a literal 1f on all four channels skips the
        // wrapper. A tint of 0.9999f still wraps.
        if (r == 1f && g == 1f && b == 1f && a == 1f) return delegate;
        return new TintedVertexConsumerProvider(delegate, r, g, b, a);
    }

    @Override
    public class_4588 getBuffer(class_1921 layer) {
        // A fresh wrapper is built on every call, around the delegate's buffer for that layer.
        return new TintedVertexConsumer(delegate.getBuffer(layer), r, g, b, a);
    }

    /**
     * Tinted vertex consumer. Only {@code method_22915} (vertex colour in float),
     * {@code method_1336} (vertex colour in int8 byte range) and {@code method_22901}
     * (fixed colour) are tinted; every other call passes straight through to the delegate.
     */
    private static final class TintedVertexConsumer implements class_4588 {

        private final class_4588 delegate;
        private final float tr, tg, tb, ta;

        TintedVertexConsumer(class_4588 delegate, float r, float g, float b, float a) {
            this.delegate = delegate;
            this.tr = r;
            this.tg = g;
            this.tb = b;
            this.ta = a;
        }

        @Override public class_4588 method_22912(double x, double y, double z) {
            return delegate.method_22912(x, y, z);
        }

        @Override public class_4588 method_22913(float u, float v) {
            return delegate.method_22913(u, v);
        }

        @Override public class_4588 method_22917(int u, int v) {
            return delegate.method_22917(u, v);
        }

        @Override public class_4588 method_22921(int u, int v) {
            return delegate.method_22921(u, v);
        }

        @Override public class_4588 method_22914(float x, float y, float z) {
            return delegate.method_22914(x, y, z);
        }

        // ---- colour ops -----------------------------------------------

        @Override
        public void method_1344() {
            delegate.method_1344();
        }

        @Override
        public void method_22901(int r, int g, int b, int a) {
            delegate.method_22901(clamp255((int) (r * tr)), clamp255((int) (g * tg)),
                    clamp255((int) (b * tb)), clamp255((int) (a * ta)));
        }

        @Override
        public void method_35666() {
            delegate.method_35666();
        }

        @Override
        public class_4588 method_1336(int r, int g, int b, int a) {
            // Byte-range colours are scaled, truncated and clamped to 0..255. For example,
            // (200,100,50,255) with tint (0.5,1,1,0.5) gives (100,100,50,127).
            int nr = clamp255((int) (r * tr));
            int ng = clamp255((int) (g * tg));
            int nb = clamp255((int) (b * tb));
            int na = clamp255((int) (a * ta));
            return delegate.method_1336(nr, ng, nb, na);
        }

        @Override
        public class_4588 method_22915(float r, float g, float b, float a) {
            // Float colours are multiplied with no clamping, so a tint component above 1 can push
            // a value past 1.
            return delegate.method_22915(r * tr, g * tg, b * tb, a * ta);
        }

        private static int clamp255(int v) {
            return v < 0 ? 0 : v > 255 ? 255 : v;
        }
    }
}
