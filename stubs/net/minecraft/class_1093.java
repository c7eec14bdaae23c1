// Stand-in for Minecraft 1.19.3's BasicBakedModel (intermediary class_1093): baked from item model elements, each a cuboid of six white quads, listed under their faces.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_1093 implements class_1087 {
    /** The corners of each face in class_2350's order: bit 0 picks x2, bit 1 y2, bit 2 z2. */
    private static final String[] CORNERS = {"4015", "2673", "3102", "6457", "2046", "7513"};
    /** Each face's normal, as signed bytes x | y << 8 | z << 16. */
    private static final int[] NORMALS = {0x8100, 0x7F00, 0x810000, 0x7F0000, 0x81, 0x7F};

    private final Map<class_2350, List<class_777>> quads = new EnumMap<>(class_2350.class);

    /** Six numbers an element: x1 y1 z1 x2 y2 z2, in 0..16 units. */
    public class_1093(float... elements) {
        for (class_2350 face : class_2350.values()) {
            List<class_777> list = new ArrayList<>();
            for (int e = 0; e + 6 <= elements.length; e += 6) {
                int[] data = new int[32];
                for (int v = 0; v < 4; v++) {
                    int corner = CORNERS[face.ordinal()].charAt(v) - '0';
                    for (int axis = 0; axis < 3; axis++) {
                        float unit = elements[e + axis + 3 * (corner >> axis & 1)] / 16f;
                        data[v * 8 + axis] = Float.floatToIntBits(unit);
                    }
                    data[v * 8 + 3] = -1;
                    data[v * 8 + 4] = Float.floatToIntBits(v >> 1);
                    data[v * 8 + 5] = Float.floatToIntBits((v + 1) >> 1 & 1);
                    data[v * 8 + 7] = NORMALS[face.ordinal()];
                }
                list.add(new class_777(data, -1, face, null, true));
            }
            quads.put(face, list);
        }
    }

    @Override
    public List<class_777> method_4707(class_2680 state, class_2350 face, class_5819 random) {
        return face == null ? List.of() : quads.get(face);
    }

    @Override public boolean method_4708() { return true; }
    @Override public boolean method_4712() { return false; }
    @Override public boolean method_24304() { return false; }
    @Override public boolean method_4713() { return false; }
    @Override public class_1058 method_4711() { return null; }
    @Override public class_809 method_4709() { return class_809.field_4301; }
    @Override public class_806 method_4710() { return null; }
}
