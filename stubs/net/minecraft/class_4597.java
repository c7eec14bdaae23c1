// Stand-in for Minecraft 1.19.3's VertexConsumerProvider (intermediary class_4597): a buffer per render layer.
package net.minecraft;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);
}
