// Stand-in for Fabric API's ClientPlayNetworking: receivers by channel, and the packets the client sent.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayNetworking {
    public static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();
    public static final List<Map.Entry<class_2960, class_2540>> SENT = new ArrayList<>();

    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    /**
     * Only adds the channel and buffer to SENT; Fabric API sends them to the server.
     */
    public static void send(class_2960 channel, class_2540 buf) { SENT.add(Map.entry(channel, buf)); }

    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }
}
