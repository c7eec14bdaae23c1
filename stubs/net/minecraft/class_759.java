// Stand-in for Minecraft 1.19.3's HeldItemRenderer (intermediary class_759): renderItem runs the HEAD injectors the loader applied, then vanilla's untinted draw.
package net.minecraft;

import host.ClientSession;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class class_759 {
    /** Whether vanilla's part ran on the last call. */
    public boolean drewVanilla;

    public void renderItem(class_1309 entity, class_1799 stack, class_809.class_811 mode, boolean leftHanded,
                           class_4587 matrices, class_4597 vertexConsumers, int light) {
        drewVanilla = !ClientSession.cancelledAtHead(this, "renderItem",
                entity, stack, mode, leftHanded, matrices, vertexConsumers, light);
        if (!drewVanilla) return;
        // Minecraft returns without drawing when the stack is empty; this stub draws its model
        // anyway.
        class_1087 model = class_310.method_1551().method_1480().method_4019(stack, entity.method_37908(), entity, 0);
        matrices.method_22903();
        model.method_4709().method_3503(mode).method_23075(leftHanded, matrices);
        matrices.method_22904(-0.5, -0.5, -0.5);
        Matrix4f position = matrices.method_23760().method_23761();
        class_4588 buffer = vertexConsumers.getBuffer(class_4696.method_23678(stack, false));
        List<class_777> quads = new ArrayList<>(model.method_4707(null, null, null));
        for (class_2350 face : class_2350.values()) quads.addAll(model.method_4707(null, face, null));
        for (class_777 quad : quads) {
            int[] d = quad.method_3357();
            for (int i = 0; i < d.length; i += 8) {
                Vector4f p = new Vector4f(Float.intBitsToFloat(d[i]), Float.intBitsToFloat(d[i + 1]),
                        Float.intBitsToFloat(d[i + 2]), 1).mul(position);
                // Unlike Minecraft's quad drawing, normals here skip the normal matrix and colours
                // take no tint.
                buffer.method_22912(p.x, p.y, p.z)
                        .method_1336(d[i + 3] & 255, d[i + 3] >> 8 & 255, d[i + 3] >> 16 & 255, d[i + 3] >>> 24)
                        .method_22913(Float.intBitsToFloat(d[i + 4]), Float.intBitsToFloat(d[i + 5]))
                        .method_22922(class_4608.field_21444)
                        .method_22916(light)
                        .method_22914((byte) d[i + 7] / 127f, (byte) (d[i + 7] >> 8) / 127f, (byte) (d[i + 7] >> 16) / 127f)
                        .method_1344();
            }
        }
        matrices.method_22909();
    }
}
