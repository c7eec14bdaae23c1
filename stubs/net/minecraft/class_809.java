// Stand-in for Minecraft 1.19.3's ModelTransformation (intermediary class_809): every display mode has the identity transformation.
package net.minecraft;

public class class_809 {
    public static final class_809 field_4301 = new class_809();

    public class_804 method_3503(class_811 mode) { return class_804.field_4284; }

    public enum class_811 { field_4323, field_4320, field_4321, field_4322, field_4317 }
}
