// Stand-in for Minecraft 1.19.3's RenderLayers (intermediary class_4696): the item layer the mod asks for.
package net.minecraft;

public final class class_4696 {
    private static final class_1921 SOLID = new class_1921("solid");

    public static class_1921 method_23678(class_1799 stack, boolean translucent) {
        return translucent ? class_4722.method_24076() : SOLID;
    }
}
