// Stand-in for Minecraft 1.19.3's World (intermediary class_1937): only its time.
package net.minecraft;

public class class_1937 {
    public long time;

    public long method_8510() { return time; }
}
