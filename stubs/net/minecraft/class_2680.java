// Stand-in for Minecraft 1.19.3's BlockState (intermediary class_2680): a type only.
package net.minecraft;

public class class_2680 {}
