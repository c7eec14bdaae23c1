// Stand-in for Minecraft 1.19.3's Random (intermediary class_5819): a type only.
package net.minecraft;

public class class_5819 {}
