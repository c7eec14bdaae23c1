package ignis.votivehand.client;

import ignis.votivehand.client.net.ChannelRegistration;
import ignis.votivehand.client.net.PacketHandler;
import ignis.votivehand.client.runtime.TransformController;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client entrypoint. Registers the plugin-message channel, hooks the disconnect
 * (to clear in-flight transitions) and runs the periodic tick safety net that
 * expires finished transitions.
 */
public final class VotiveHandClient implements ClientModInitializer {

    public static final String MOD_ID = "votivehand";
    public static final Logger LOG = LoggerFactory.getLogger(MOD_ID);

    /**
     * The channel id is votivehand:play, and the same value serves both the receiver and the
     * join-time announcement. Both must keep using this one constant or packets go unmatched.
     */
    public static final class_2960 CHANNEL = new class_2960(MOD_ID, "play");

    @Override
    public void onInitializeClient() {
        PacketHandler.register(CHANNEL);
        ChannelRegistration.register(CHANNEL);

        // Disconnect: drop any in-flight transitions so the next join starts clean.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                TransformController.get().clearEverything());

        // Periodic safety net: drop transitions that finished but were not
        // cleared on a render frame.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.field_1687 == null) return;
            // Masking with 0x1F passes only when world time is a multiple of 32. For example,
            // times 64 and 96 run the sweep but 65 does not. A null world is skipped first.
            if ((client.field_1687.method_8510() & 0x1F) != 0) return; // every 32 ticks
            TransformController.get().expireFinished(client.field_1687.method_8510());
        });

        LOG.info("VotiveHandTransform client ready on channel {}", CHANNEL);
    }
}
