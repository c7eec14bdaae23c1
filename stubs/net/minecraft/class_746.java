// Stand-in for Minecraft 1.19.3's ClientPlayerEntity (intermediary class_746): the local player.
package net.minecraft;

public class class_746 extends class_1309 {
    public class_746(class_638 world, class_1306 mainArm) { super(world, mainArm); }
}
