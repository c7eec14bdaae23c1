/*
 * Receives transform commands on the plugin channel, decodes each as one length-prefixed UTF
 * string holding a JSON object, and dispatches it by its type field on the client thread. PLAY
 * builds source and target stacks, starts a TransformState keyed by the local player's UUID in
 * TransformController, then prewarms both models through TransformRenderer. CANCEL clears the
 * state for one hand. Missing or JSON-null fields fall back to defaults.
 */
package ignis.votivehand.client.net;

import com.google.common.io.ByteStreams;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ignis.votivehand.client.VotiveHandClient;
import ignis.votivehand.client.render.TransformRenderer;
import ignis.votivehand.client.runtime.TransformController;
import ignis.votivehand.client.runtime.TransformState;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1087;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;
import net.minecraft.class_918;

/**
 * Incoming plugin-message handler. The payload is a JSON envelope encoded as a
 * single UTF string, read with {@code ByteStreams.newDataInput(bytes).readUTF()}.
 */
public final class PacketHandler {

    private static final Gson GSON = new Gson();

    private PacketHandler() {}

    public static void register(class_2960 channel) {
        ClientPlayNetworking.registerGlobalReceiver(channel, (client, handler, buf, sender) -> {
            String json;
            try {
                byte[] data = new byte[buf.readableBytes()];
                buf.readBytes(data);
                // readUTF reads a 2-byte length and then that many modified-UTF-8 bytes, so a
                // short buffer throws and is logged and dropped.
                json = ByteStreams.newDataInput(data).readUTF();
            } catch (Exception e) {
                VotiveHandClient.LOG.warn("Bad packet on {}: {}", channel, e.getMessage());
                return;
            }
            // Only the decoded String is handed to the client thread, where player and world are
            // read.
            client.execute(() -> handle(client, json));
        });
    }

    private static void handle(class_310 client, String json) {
        // Packets that arrive with no local player are dropped, because states are keyed by that
        // player's UUID.
        if (client.field_1724 == null) return;
        JsonObject obj;
        try {
            obj = GSON.fromJson(json, JsonObject.class);
        } catch (Exception e) {
            VotiveHandClient.LOG.warn("Malformed transform payload: {}", e.getMessage());
            return;
        }
        String type = str(obj, "type", "");
        switch (type) {
            case "PLAY" -> handlePlay(client, obj);
            case "CANCEL" -> handleCancel(client, obj);
            default -> VotiveHandClient.LOG.warn("Unknown transform packet type: {}", type);
        }
    }

    private static void handlePlay(class_310 client, JsonObject obj) {
        String transformId = str(obj, "transformId", "");
        String animationId = str(obj, "animationId", "crossfade");
        String shaderId = str(obj, "shaderId", "");
        class_1268 hand = parseHand(str(obj, "sourceHand", "MAIN_HAND"));
        // The duration is cast from double, so 40.9 becomes 40 ticks.
        int duration = (int) num(obj, "duration", 40);
        class_1799 source = buildStack(str(obj, "sourceItem", "minecraft:stick"),
                (int) num(obj, "sourceCmd", 0));
        class_1799 target = buildStack(str(obj, "targetItem", "minecraft:stick"),
                (int) num(obj, "targetCmd", 0));

        // The start time is world time in ticks, or 0 when no world is loaded.
        long now = client.field_1687 != null ? client.field_1687.method_8510() : 0L;

        TransformState state = new TransformState(transformId, animationId, shaderId, hand,
                source, target, now, duration);
        TransformController.get().start(client.field_1724.method_5667(), state);

        // Prewarm: resolve both models up front before the first paint.
        try {
            class_918 ir = client.method_1480();
            class_1087 srcModel = ir.method_4019(source, null, client.field_1724, 0);
            class_1087 tgtModel = ir.method_4019(target, null, client.field_1724, 0);
            TransformRenderer.prewarm(srcModel, tgtModel);
        } catch (Exception e) {
            VotiveHandClient.LOG.debug("Prewarm failed: {}", e.getMessage());
        }
    }

    private static void handleCancel(class_310 client, JsonObject obj) {
        class_1268 hand = parseHand(str(obj, "hand", "MAIN_HAND"));
        // Clears only the named hand of the local player.
        TransformController.get().clear(client.field_1724.method_5667(), hand);
    }

    private static class_1799 buildStack(String itemId, int cmd) {
        class_2960 id = class_2960.method_12829(itemId);
        // A null parsed id or a null registry lookup yields the empty stack instead of throwing.
        if (id == null) return class_1799.field_8037;
        class_1792 item = class_7923.field_41178.method_10223(id);
        if (item == null) return class_1799.field_8037;
        class_1799 stack = new class_1799(item);
        // A cmd of 0 writes no tag, which the held-item mixin also reads as CustomModelData 0.
        if (cmd != 0) {
            class_2487 nbt = stack.method_7948();
            nbt.method_10569("CustomModelData", cmd);
        }
        return stack;
    }

    private static class_1268 parseHand(String s) {
        // Only OFF_HAND, in any letter case, selects the off hand; any other string maps to the
        // main hand.
        return "OFF_HAND".equalsIgnoreCase(s) ? class_1268.field_5810 : class_1268.field_5808;
    }

    private static String str(JsonObject obj, String key, String def) {
        // A key that holds JSON null counts as absent and returns the default.
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : def;
    }

    private static double num(JsonObject obj, String key, double def) {
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsDouble() : def;
    }
}
