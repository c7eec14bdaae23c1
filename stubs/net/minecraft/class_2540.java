// Stand-in for Minecraft 1.19.3's PacketByteBuf (intermediary class_2540): a netty buffer with the calls the mod makes.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class class_2540 {
    private final ByteBuf buf;

    public class_2540(ByteBuf buf) { this.buf = buf; }

    /** writeString: a VarInt length, then the UTF-8 bytes. */
    public class_2540 method_10814(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        int n = bytes.length;
        for (; (n & ~0x7F) != 0; n >>>= 7) buf.writeByte(n & 0x7F | 0x80);
        buf.writeByte(n);
        return writeBytes(bytes);
    }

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
