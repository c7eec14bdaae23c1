/*
 * Announces the mod's plugin channel to the server on each join by sending a minecraft:register
 * message whose payload is the channel id as raw UTF-8 bytes.
 */
package ignis.votivehand.client.net;

import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;

/**
 * Sends minecraft:register on join to announce our plugin channel to the server.
 */
public final class ChannelRegistration {

    private static final class_2960 REGISTER = new class_2960("minecraft", "register");

    private ChannelRegistration() {}

    public static void register(class_2960 channel) {
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            class_2540 buf = new class_2540(Unpooled.buffer());
            // The name is written with no length prefix or separator, so this message carries
            // exactly one channel name.
            buf.writeBytes(channel.toString().getBytes(StandardCharsets.UTF_8));
            ClientPlayNetworking.send(REGISTER, buf);
        });
    }
}
