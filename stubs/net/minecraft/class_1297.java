// Stand-in for Minecraft 1.19.3's Entity (intermediary class_1297): a UUID in a world.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid = UUID.randomUUID();
    private final class_1937 world;

    public class_1297(class_1937 world) { this.world = world; }

    public UUID method_5667() { return uuid; }

    public class_1937 method_37908() { return world; }
}
