// Stand-in for Minecraft 1.19.3's OverlayTexture (intermediary class_4608): the default overlay UV (u 0, v 10).
package net.minecraft;

public final class class_4608 {
    public static final int field_21444 = 10 << 16;
}
