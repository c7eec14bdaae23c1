// Stand-in for Minecraft 1.19.3's Arm (intermediary class_1306): LEFT and RIGHT.
package net.minecraft;

public enum class_1306 { field_6182, field_6183 }
