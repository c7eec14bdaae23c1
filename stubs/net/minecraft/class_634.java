// Stand-in for Minecraft 1.19.3's ClientPlayNetworkHandler (intermediary class_634): a type only.
package net.minecraft;

public class class_634 {}
