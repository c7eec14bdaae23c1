// Stand-in for Minecraft 1.19.3's ClientWorld (intermediary class_638): the client's world.
package net.minecraft;

public class class_638 extends class_1937 {}
