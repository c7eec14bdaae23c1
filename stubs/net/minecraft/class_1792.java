// Stand-in for Minecraft 1.19.3's Item (intermediary class_1792): an item, known by its id.
package net.minecraft;

public class class_1792 {
    private final String id;

    public class_1792(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
