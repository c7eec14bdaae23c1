package ignis.votivehand.client.render;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1087;
import net.minecraft.class_2350;
import net.minecraft.class_777;

/**
 * Element-level diff of two baked models. A quad's element is its face and the positions of its
 * four vertices; UV, colour and sprite are not part of it.
 */
public final class ModelDiff {

    /**
     * {@code common}: source quads whose element the target has too; {@code commonTarget}: the
     * target's quads whose element the source has; {@code removed}: source-only; {@code added}:
     * target-only.
     */
    public record Result(Set<class_777> common, Set<class_777> commonTarget,
                         Set<class_777> removed, Set<class_777> added) {}

    private ModelDiff() {}

    public static Result compute(class_1087 source, class_1087 target) {
        List<class_777> src = quads(source);
        List<class_777> tgt = quads(target);
        Set<List<Object>> srcElements = new HashSet<>();
        Set<List<Object>> tgtElements = new HashSet<>();
        src.forEach(q -> srcElements.add(element(q)));
        tgt.forEach(q -> tgtElements.add(element(q)));

        Result r = new Result(new HashSet<>(), new HashSet<>(), new HashSet<>(), new HashSet<>());
        for (class_777 q : src) (tgtElements.contains(element(q)) ? r.common() : r.removed()).add(q);
        for (class_777 q : tgt) (srcElements.contains(element(q)) ? r.commonTarget() : r.added()).add(q);
        return r;
    }

    /** Every quad of the model: each face's list, then the unculled (null) list. */
    private static List<class_777> quads(class_1087 model) {
        List<class_777> out = new ArrayList<>();
        for (class_2350 dir : class_2350.values()) {
            out.addAll(model.method_4707(null, dir, null));
        }
        out.addAll(model.method_4707(null, null, null));
        return out;
    }

    /** The face, then x, y, z of each of the four vertices (8 ints a vertex). */
    private static List<Object> element(class_777 quad) {
        int[] data = quad.method_3357();
        Object[] key = new Object[13];
        key[0] = quad.method_3358();
        for (int v = 0; v < 4; v++) {
            for (int axis = 0; axis < 3; axis++) {
                key[1 + v * 3 + axis] = data[v * 8 + axis];
            }
        }
        return Arrays.asList(key);
    }
}
