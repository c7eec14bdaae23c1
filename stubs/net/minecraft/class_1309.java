// Stand-in for Minecraft 1.19.3's LivingEntity (intermediary class_1309): an entity with a main arm.
package net.minecraft;

public class class_1309 extends class_1297 {
    private final class_1306 mainArm;

    public class_1309(class_1937 world, class_1306 mainArm) {
        super(world);
        this.mainArm = mainArm;
    }

    public class_1306 method_6068() { return mainArm; }
}
