// Stand-in for the game client and Fabric Loader: boots the mod from fabric.mod.json as the loader does
// (its client entrypoints, and the HEAD injections of its mixin configs), then drives it from typed lines.
package host;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.*;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class ClientSession {

    /** The plugin channel the server sends on. */
    private static final class_2960 CHANNEL = new class_2960("votivehand", "play");
    private static final Gson GSON = new Gson();
    /** HEAD injectors by "target class.method": the handler method and the mixin instance it runs on. */
    private static final Map<String, List<Map.Entry<Method, Object>>> HEAD = new HashMap<>();
    private static boolean booted;

    private final class_310 client = class_310.method_1551();
    private final class_634 handler = new class_634();
    private final PacketSender sender = new PacketSender() {};
    private final class_759 heldItemRenderer = new class_759();
    private final Map<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);

    public ClientSession() throws Exception { boot(); }

    public static void main(String[] args) throws Exception {
        ClientSession session = new ClientSession();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; (line = in.readLine()) != null; ) session.run(line);
    }

    private static synchronized void boot() throws Exception {
        if (booted) return;
        booted = true;
        // The mod's log lines show among the session's, whatever level Maven itself logs at.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        JsonObject mod = read("fabric.mod.json");
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            JsonObject mixins = read(config.getAsString());
            for (JsonElement name : mixins.getAsJsonArray("client")) {
                apply(mixins.get("package").getAsString() + "." + name.getAsString());
            }
        }
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            Class<?> type = Class.forName(entrypoint.getAsString());
            ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        System.out.println("loaded " + mod.get("id").getAsString());
    }

    private static JsonObject read(String resource) throws Exception {
        try (Reader reader = new InputStreamReader(resource(resource), UTF_8)) {
            return GSON.fromJson(reader, JsonObject.class);
        }
    }

    private static InputStream resource(String name) {
        return ClientSession.class.getClassLoader().getResourceAsStream(name);
    }

    /**
     * Applies each cancellable HEAD {@code @Inject} of a mixin class to its {@code @Mixin} target: the
     * class is loaded as a concrete class, and its handler runs on one instance of it.
     */
    private static void apply(String mixinName) throws Exception {
        ClassNode node = new ClassNode();
        try (InputStream in = resource(mixinName.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, 0);
        }
        AnnotationNode mixin = node.invisibleAnnotations.stream()
                .filter(a -> a.desc.equals(Type.getDescriptor(Mixin.class))).findFirst().orElseThrow();
        // Only the first class in the annotation's first attribute is used, whereas the Mixin
        // library applies a mixin to every target it lists.
        String target = ((Type) ((List<?>) mixin.values.get(1)).get(0)).getClassName();
        // The mixin is loaded as its own concrete class and its handlers run on a separate
        // instance of it; the Mixin library instead merges them into the target class, where they
        // run on the target object.
        node.access &= ~Opcodes.ACC_ABSTRACT;
        ClassWriter writer = new ClassWriter(0);
        node.accept(writer);
        byte[] bytes = writer.toByteArray();
        // The mixin and its nested classes (an enum switch's map) share one loader, as one package.
        Class<?> type = new ClassLoader(ClientSession.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith(mixinName)) return super.loadClass(name, resolve);
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) return loaded;
                try (InputStream in = resource(name.replace('.', '/') + ".class")) {
                    byte[] b = name.equals(mixinName) ? bytes : in.readAllBytes();
                    return defineClass(name, b, 0, b.length);
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        }.loadClass(mixinName);
        Object instance = type.getDeclaredConstructor().newInstance();
        for (Method handler : type.getDeclaredMethods()) {
            Inject inject = handler.getAnnotation(Inject.class);
            // Only cancellable @Inject handlers at HEAD take effect in this stub; the Mixin
            // library also applies other injection points, non-cancellable injects and other mixin
            // members.
            if (inject == null || !inject.cancellable() || !inject.at()[0].value().equals("HEAD")) continue;
            handler.setAccessible(true);
            for (String method : inject.method()) {
                // Everything from the opening parenthesis on is dropped, so a descriptor does not
                // narrow the match and all overloads of a name share one key, unlike Mixin's
                // descriptor matching.
                String key = target + "." + method.split("\\(")[0];
                HEAD.computeIfAbsent(key, k -> new ArrayList<>()).add(Map.entry(handler, instance));
                System.out.println("applied " + mixinName + " at HEAD of " + key);
            }
        }
    }

    /** Runs the HEAD injectors of that method with a cancellable CallbackInfo; true when one cancelled. */
    public static boolean cancelledAtHead(Object target, String method, Object... args) {
        CallbackInfo ci = new CallbackInfo(method, true);
        Object[] withInfo = Arrays.copyOf(args, args.length + 1);
        withInfo[args.length] = ci;
        for (Map.Entry<Method, Object> injector : HEAD.getOrDefault(target.getClass().getName() + "." + method, List.of())) {
            try {
                injector.getKey().invoke(injector.getValue(), withInfo);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (ci.isCancelled()) return true;
        }
        return false;
    }

    /** Runs one typed line; {@code #} at its start or after a space starts a comment. */
    public void run(String line) {
        String text = line.replaceFirst("(^|\\s)#.*", "").trim();
        if (text.isEmpty()) return;
        System.out.println("> " + text);
        String[] parts = text.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        String[] words = rest.split("\\s+");
        try {
            switch (parts[0]) {
                case "item" -> item(words);
                case "join" -> join(rest.equals("left"));
                case "hold" -> hold(words[0], words[1]);
                case "packet" -> deliver(utf(rest));
                case "bytes" -> deliver(java.util.HexFormat.of().parseHex(rest.replaceAll("\\s", "")));
                case "tick" -> tick(rest.isEmpty() ? 1 : Integer.parseInt(rest));
                case "render" -> render(words[0], words.length > 1 ? Float.parseFloat(words[1]) : 0f);
                case "disconnect" -> disconnect();
                default -> System.out.println("unknown command " + parts[0]);
            }
        } catch (RuntimeException e) {
            System.out.println("error: " + e);
        }
    }

    private void item(String[] words) {
        String[] id = words[0].split("#");
        class_2960 key = class_2960.method_12829(id[0]);
        class_7923.field_41178.entries.computeIfAbsent(key, k -> new class_1792(k.toString()));
        float[] elements = new float[words.length - 1];
        for (int i = 1; i < words.length; i++) elements[i - 1] = Float.parseFloat(words[i]);
        String variant = key + "#" + (id.length > 1 ? id[1] : "0");
        client.method_1480().models.put(variant, new class_1093(elements));
        System.out.println("model " + variant + ": " + elements.length / 6 + " element(s)");
    }

    private void join(boolean left) {
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(client.field_1687, left ? class_1306.field_6182 : class_1306.field_6183);
        hands.clear();
        System.out.println("joined at time 0, " + (left ? "left" : "right") + "-handed");
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, sender, client);
        for (Map.Entry<class_2960, class_2540> packet : ClientPlayNetworking.SENT) {
            byte[] payload = new byte[packet.getValue().readableBytes()];
            packet.getValue().readBytes(payload);
            boolean register = packet.getKey().toString().equals("minecraft:register");
            System.out.println("sent " + packet.getKey() + " (" + payload.length + " bytes)"
                    + (register ? ": channels " + Arrays.toString(new String(payload, UTF_8).split("\0")) : ""));
        }
        ClientPlayNetworking.SENT.clear();
    }

    private void hold(String hand, String spec) {
        String[] id = spec.split("#");
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_12829(id[0]));
        class_1799 stack = item == null ? class_1799.field_8037 : new class_1799(item);
        if (item != null && id.length > 1) stack.method_7948().method_10569("CustomModelData", Integer.parseInt(id[1]));
        hands.put(hand(hand), stack);
        System.out.println(hand + " hand holds " + (item == null ? "nothing" : spec));
    }

    private static byte[] utf(String json) {
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        out.writeUTF(json);
        return out.toByteArray();
    }

    private void deliver(byte[] payload) {
        class_2540 buf = new class_2540(Unpooled.wrappedBuffer(payload));
        ClientPlayNetworking.RECEIVERS.get(CHANNEL).receive(client, handler, buf, sender);
        System.out.println("delivered " + payload.length + " bytes on " + CHANNEL);
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            if (client.field_1687 != null) client.field_1687.time++;
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        }
        System.out.println(client.field_1687 == null ? "ticked with no world" : "time " + client.field_1687.method_8510());
    }

    /** First person as the game calls it: the main hand on the main arm, the off hand on the other. */
    private void render(String which, float partialTick) {
        class_1268 hand = hand(which);
        class_746 player = client.field_1724;
        boolean left = (player.method_6068() == class_1306.field_6182) == (hand == class_1268.field_5808);
        client.tickDelta = partialTick;
        Recorder recorder = new Recorder();
        heldItemRenderer.renderItem(player, hands.getOrDefault(hand, class_1799.field_8037),
                left ? class_809.class_811.field_4321 : class_809.class_811.field_4322, left,
                new class_4587(), recorder, 0xF000F0);
        System.out.println(which + " hand on the " + (left ? "left" : "right") + " arm: vanilla "
                + (heldItemRenderer.drewVanilla ? "drew it" : "cancelled"));
        recorder.forEach((layer, buffer) ->
                System.out.println("  " + layer + ": " + buffer.vertices + " vertices, RGBA " + buffer.colours));
    }

    private void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, client);
        client.field_1687 = null;
        client.field_1724 = null;
        System.out.println("disconnected");
    }

    private static class_1268 hand(String name) {
        return name.equals("off") ? class_1268.field_5810 : class_1268.field_5808;
    }

    /** A buffer per render layer, in the order they were asked for. */
    private static final class Recorder extends LinkedHashMap<class_1921, Buffer> implements class_4597 {
        @Override public class_4588 getBuffer(class_1921 layer) { return computeIfAbsent(layer, k -> new Buffer()); }
    }

    /** Counts vertices, and each distinct colour's vertices. */
    private static final class Buffer implements class_4588 {
        int vertices;
        String colour = "";
        final Map<String, Integer> colours = new LinkedHashMap<>();

        /**
         * Vertex data other than colour is discarded here; only colours and the count of finished
         * vertices are kept.
         */
        @Override public class_4588 method_22912(double x, double y, double z) { return this; }
        @Override public class_4588 method_22913(float u, float v) { return this; }
        @Override public class_4588 method_22917(int u, int v) { return this; }
        @Override public class_4588 method_22921(int u, int v) { return this; }
        @Override public class_4588 method_22914(float x, float y, float z) { return this; }
        @Override public void method_22901(int r, int g, int b, int a) {}
        @Override public void method_35666() {}

        @Override
        public class_4588 method_1336(int r, int g, int b, int a) {
            colour = r + "," + g + "," + b + "," + a;
            return this;
        }

        @Override
        public void method_1344() {
            vertices++;
            colours.merge(colour, 1, Integer::sum);
        }
    }
}
