// Stand-in for Minecraft 1.19.3's TexturedRenderLayers (intermediary class_4722): the translucent entity layer.
package net.minecraft;

public final class class_4722 {
    private static final class_1921 ENTITY_TRANSLUCENT_CULL = new class_1921("translucent");

    public static class_1921 method_24076() { return ENTITY_TRANSLUCENT_CULL; }
}
