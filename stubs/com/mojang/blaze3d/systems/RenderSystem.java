// Stand-in for Minecraft 1.19.3's RenderSystem: no GPU here, so the global render state calls do nothing.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static void setShaderColor(float r, float g, float b, float a) {}

    public static void defaultBlendFunc() {}

    public static void depthMask(boolean mask) {}
}
