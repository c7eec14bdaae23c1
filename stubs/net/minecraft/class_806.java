// Stand-in for Minecraft 1.19.3's ModelOverrideList (intermediary class_806): a type only.
package net.minecraft;

public class class_806 {}
