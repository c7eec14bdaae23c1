// Stand-in for Minecraft 1.19.3's ItemRenderer (intermediary class_918): the baked item models.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_918 {
    private static final class_1087 EMPTY = new class_1093();

    /** Baked item models by "namespace:path#CustomModelData". */
    public final Map<String, class_1087> models = new HashMap<>();

    /** The stack's CustomModelData variant where one is given, else its item's model, else empty. */
    public class_1087 method_4019(class_1799 stack, class_1937 world, class_1309 entity, int seed) {
        int cmd = stack.method_7985() ? stack.method_7969().method_10550("CustomModelData") : 0;
        class_1087 base = models.getOrDefault(stack.method_7909() + "#0", EMPTY);
        return models.getOrDefault(stack.method_7909() + "#" + cmd, base);
    }
}
