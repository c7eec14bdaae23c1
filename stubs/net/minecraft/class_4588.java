// Stand-in for Minecraft 1.19.3's VertexConsumer (intermediary class_4588): the vertex calls the mod makes or passes on.
package net.minecraft;

/**
 * Fewer calls than Minecraft's VertexConsumer, which also has vertex and normal overloads taking
 * matrices, and helpers that write whole baked quads.
 */
public interface class_4588 {
    class_4588 method_22912(double x, double y, double z);

    class_4588 method_1336(int r, int g, int b, int a);

    class_4588 method_22913(float u, float v);

    class_4588 method_22917(int u, int v);

    class_4588 method_22921(int u, int v);

    class_4588 method_22914(float x, float y, float z);

    void method_1344();

    void method_22901(int r, int g, int b, int a);

    void method_35666();

    default class_4588 method_22915(float r, float g, float b, float a) {
        return method_1336((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255));
    }

    default class_4588 method_22922(int uv) { return method_22917(uv & 0xFFFF, uv >>> 16); }

    default class_4588 method_22916(int uv) { return method_22921(uv & 0xFFFF, uv >>> 16); }
}
