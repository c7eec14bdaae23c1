/*
 * Checks the render helpers on small box models built from six numbers per element: ModelDiff's
 * four-way split, FilteredBakedModel's filtering, TintedBakedModel's scaling of quad colours, and
 * TintedVertexConsumerProvider's scaling of colours passed to a consumer, including the all-ones
 * case that returns its input unchanged.
 */
package ignis.votivehand.client.render;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.*;

import org.junit.jupiter.api.Test;

class RenderPartsTest {

    /** The model's i-th element: its quad on each face. */
    static Set<class_777> element(class_1087 model, int i) {
        Set<class_777> quads = new HashSet<>();
        // This assumes each face's list holds one quad per element, in element order.
        for (class_2350 face : class_2350.values()) quads.add(model.method_4707(null, face, null).get(i));
        return quads;
    }

    @Test
    void diffSplitsSharedAndOwnElements() {
        // Both models share a 16x2x16 slab as the first element, while their second elements sit
        // at different x and z, so those land in removed and added.
        class_1087 source = new class_1093(0, 0, 0, 16, 2, 16, 0, 2, 0, 4, 4, 4);
        class_1087 target = new class_1093(0, 0, 0, 16, 2, 16, 8, 2, 8, 12, 4, 12);
        ModelDiff.Result diff = ModelDiff.compute(source, target);
        assertEquals(element(source, 0), diff.common());
        assertEquals(element(target, 0), diff.commonTarget());
        assertEquals(element(source, 1), diff.removed());
        assertEquals(element(target, 1), diff.added());

        FilteredBakedModel added = new FilteredBakedModel(target, diff.added());
        // Filtering the target to its added quads leaves only the second element's quad on this
        // face.
        assertEquals(List.of(target.method_4707(null, class_2350.field_11036, null).get(1)),
                added.method_4707(null, class_2350.field_11036, null));
        assertTrue(new FilteredBakedModel(source, Set.of()).isEmpty());
    }

    @Test
    void tintedModelMultipliesVertexColours() {
        class_1087 white = new class_1093(0, 0, 0, 16, 16, 16);
        List<class_777> up = white.method_4707(null, class_2350.field_11036, null);
        int[] tinted = new TintedBakedModel(white, 0.5f, 1.2f, 1f, 0.25f)
                .method_4707(null, class_2350.field_11036, null).get(0).method_3357();
        // Starting from white (-1), alpha 255*0.25 is cut to 63 in the top byte, red 255*0.5 is
        // cut to 127 in the low byte, and green 255*1.2 is capped at 255.
        assertEquals(63 << 24 | 255 << 16 | 255 << 8 | 127, tinted[3]);
        assertEquals(-1, up.get(0).method_3357()[3]);
        // All-ones factors give back the delegate's own list rather than a copy.
        assertSame(up, new TintedBakedModel(white, 1f, 1f, 1f, 1f).method_4707(null, class_2350.field_11036, null));
    }

    @Test
    void tintedProviderScalesColours() {
        List<String> calls = new ArrayList<>();
        class_4588 recorder = (class_4588) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {class_4588.class}, (p, m, a) -> {
                    calls.add(m.getName() + List.of(a));
                    return p;
                });
        class_4597 delegate = layer -> recorder;
        class_4588 tinted = TintedVertexConsumerProvider.of(delegate, 0.5f, 2f, 1f, 0.5f).getBuffer(new class_1921("solid"));
        tinted.method_1336(200, 200, 50, 255);
        tinted.method_22915(0.5f, 0.75f, 0.25f, 1f);
        // Integer colours are scaled, cut to whole numbers and capped at 255, so 200*2 gives 255
        // and 255*0.5 gives 127. Float colours are scaled with no cap, so 0.75*2 gives 1.5.
        assertEquals(List.of("method_1336[100, 255, 50, 127]", "method_22915[0.25, 1.5, 0.25, 0.5]"), calls);
        assertSame(delegate, TintedVertexConsumerProvider.of(delegate, 1f, 1f, 1f, 1f));
    }
}
