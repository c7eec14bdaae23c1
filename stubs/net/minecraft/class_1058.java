// Stand-in for Minecraft 1.19.3's Sprite (intermediary class_1058): a type only.
package net.minecraft;

public class class_1058 {}
