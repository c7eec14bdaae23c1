// Stand-in for Minecraft 1.19.3's MinecraftClient (intermediary class_310): the client's world, player, item renderer and tick delta.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_638 field_1687;
    public class_746 field_1724;
    public float tickDelta;
    private final class_918 itemRenderer = new class_918();

    public static class_310 method_1551() { return INSTANCE; }

    public class_918 method_1480() { return itemRenderer; }

    public float method_1488() { return tickDelta; }

    /** The session runs on the client thread, so the task runs at once. */
    public void execute(Runnable task) { task.run(); }
}
