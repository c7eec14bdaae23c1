// Stand-in for Minecraft 1.19.3's Transformation (intermediary class_804): the identity; item models given to the session have no display section.
package net.minecraft;

public class class_804 {
    public static final class_804 field_4284 = new class_804();

    public void method_23075(boolean leftHanded, class_4587 matrices) {}
}
