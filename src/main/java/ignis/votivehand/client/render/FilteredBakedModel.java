package ignis.votivehand.client.render;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_5819;
import net.minecraft.class_777;
import net.minecraft.class_806;
import net.minecraft.class_809;

/**
 * A baked model that shows only one part of its delegate: the delegate's quads that are in the
 * given set. All other model properties delegate unchanged.
 */
public final class FilteredBakedModel implements class_1087 {

    private final class_1087 delegate;
    private final Set<class_777> part;

    public FilteredBakedModel(class_1087 delegate, Set<class_777> part) {
        this.delegate = delegate;
        this.part = part;
    }

    /** True when the part has no quads, so there is nothing to draw. */
    public boolean isEmpty() {
        return part.isEmpty();
    }

    @Override
    public List<class_777> method_4707(class_2680 state, class_2350 face, class_5819 random) {
        List<class_777> out = new ArrayList<>();
        for (class_777 quad : delegate.method_4707(state, face, random)) {
            if (part.contains(quad)) out.add(quad);
        }
        return out;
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
