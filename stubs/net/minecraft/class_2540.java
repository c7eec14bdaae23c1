// Stand-in for Minecraft 1.19.3's PacketByteBuf (intermediary class_2540): a netty buffer with the calls the mod makes.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_2540 {
    private final ByteBuf buf;

    public class_2540(ByteBuf buf) { this.buf = buf; }

    public class_2540 writeBytes(byte[] bytes) {
        buf.writeBytes(bytes);
        return this;
    }

    public int readableBytes() { return buf.readableBytes(); }

    public class_2540 readBytes(byte[] dst) {
        buf.readBytes(dst);
        return this;
    }
}
