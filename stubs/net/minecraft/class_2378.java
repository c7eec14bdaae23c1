// Stand-in for Minecraft 1.19.3's Registry (intermediary class_2378): entries by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2378<T> {
    public final Map<class_2960, T> entries = new HashMap<>();

    /** The entry under that id, or null. */
    public T method_10223(class_2960 id) { return entries.get(id); }
}
