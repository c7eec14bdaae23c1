/*
 * Drives the mod end to end through one shared ClientSession. The first run() boots it from
 * fabric.mod.json, and a class-level setup registers item models. Before each test the player
 * disconnects and rejoins holding a stick in both hands, so earlier transitions are gone and world
 * time restarts at 0. Tests type packet, tick and render lines, then check the printed log or the
 * TransformController state for the current player. All tests share static session state, so each
 * depends on that rejoin rather than on test order.
 */
package ignis.votivehand.client;

import static org.junit.jupiter.api.Assertions.*;

import host.ClientSession;
import ignis.votivehand.client.runtime.TransformController;
import ignis.votivehand.client.runtime.TransformState;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.UUID;

import net.minecraft.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod as the client session runs it: booted from fabric.mod.json, driven by typed lines. */
class VotiveHandClientTest {

    /**
     * The JSON object is left open so each test appends its own fields and the closing brace; PLAY
     * + "}" sends only these three fields.
     */
    static final String PLAY = "packet {\"type\":\"PLAY\",\"sourceItem\":\"minecraft:stick\",\"targetItem\":\"minecraft:blaze_rod\"";
    static ClientSession session;
    static String boot;

    @BeforeAll
    static void boot() {
        // The first call constructs the session, which boots the mod, so this output holds the
        // boot log that startRegistersTheChannelAndSaysSo checks.
        boot = run();
        // The numbers after an item id come six per element, so the stick and the plain blaze rod
        // get two elements each and variant #3 gets three; an id without # is stored as variant 0.
        run("item minecraft:stick 7 0 7 9 12 9 6 12 6 10 14 10",
                "item minecraft:blaze_rod 7 0 7 9 12 9 7 12 7 9 16 9",
                "item minecraft:blaze_rod#3 7 0 7 9 12 9 7 12 7 9 16 9 6 16 6 10 17 10");
    }

    @BeforeEach
    void join() {
        // Disconnecting drops every transition, and joining builds a new world at time 0 and a new
        // player, so each test starts from the same state.
        run("disconnect", "join", "hold main minecraft:stick", "hold off minecraft:stick");
    }

    /** Runs the lines (booting the session first) and returns all they printed, the mod's log included. */
    static String run(String... lines) {
        // System.out is swapped for a buffer so that everything printed, including the mod's log
        // (sent to System.out at boot), can be returned; finally restores it even when booting
        // throws.
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            if (session == null) session = new ClientSession();
            for (String line : lines) session.run(line);
        } catch (Exception e) {
            // session.run catches runtime failures itself and prints them as error lines, so
            // checked exceptions here can only come from constructing the session.
            throw new AssertionError(e);
        } finally {
            System.setOut(out);
        }
        return captured.toString();
    }

    static UUID player() {
        // This needs a joined session, because after disconnect the player is null, which is why
        // disconnectDropsEveryTransition reads the UUID beforehand.
        return class_310.method_1551().field_1724.method_5667();
    }

    static TransformState active(class_1268 hand) {
        return TransformController.get().active(player(), hand);
    }

    @Test
    void startRegistersTheChannelAndSaysSo() {
        assertTrue(boot.contains("applied ignis.votivehand.client.mixin.HeldItemRendererMixin at HEAD of net.minecraft.class_759.renderItem"));
        assertTrue(boot.contains("VotiveHandTransform client ready on channel votivehand:play"));
    }

    @Test
    void joinRegistersExactlyTheChannelName() {
        // 15 bytes is exactly the length of votivehand:play, so no separator or other channel goes
        // with it.
        assertTrue(run("join").contains("sent minecraft:register (15 bytes): channels [votivehand:play]"));
    }

    @Test
    void playStartsATransitionFromNow() {
        // World time is 5 when the packet arrives, so the transition starts at 5; a duration of
        // 12.9 is expected to arrive as 12, and targetCmd as the target stack's CustomModelData.
        run("tick 5", PLAY + ",\"targetCmd\":3,\"duration\":12.9}");
        TransformState state = active(class_1268.field_5808);
        assertEquals(5, state.startTick());
        assertEquals(12, state.duration());
        assertEquals("minecraft:stick", state.sourceStack().method_7909().toString());
        assertEquals(3, state.targetStack().method_7969().method_10550("CustomModelData"));
    }

    @Test
    void cancelHandsTheHandBackToVanilla() {
        // A PLAY with no hand field is expected to act on the main hand; once CANCEL names that
        // hand, vanilla draws it again.
        assertTrue(run(PLAY + "}", "render main").contains("vanilla cancelled"));
        assertTrue(run("packet {\"type\":\"CANCEL\",\"hand\":\"MAIN_HAND\"}", "render main").contains("vanilla drew it"));
    }

    @Test
    void badInputIsDroppedWithAWarning() {
        // The inputs are a single byte, a length of 5 with no text after it, JSON that does not
        // parse, an object with no type, and an unknown type; each must only log a warning.
        String out = run("bytes 00", "bytes 0005", "packet {oops", "packet {}", "packet {\"type\":\"SPIN\"}");
        assertTrue(out.contains("WARN votivehand - Bad packet on votivehand:play: java.io.EOFException"));
        assertTrue(out.contains("WARN votivehand - Malformed transform payload"));
        assertTrue(out.contains("WARN votivehand - Unknown transform packet type: \n"));
        assertTrue(out.contains("WARN votivehand - Unknown transform packet type: SPIN"));
        assertEquals(4, out.split("WARN").length - 2, out);
        assertNull(active(class_1268.field_5808));
        // With no world or player after disconnect, the receiver must still return normally, so
        // delivered is printed and no error line.
        out = run("disconnect", PLAY + "}");
        assertTrue(out.contains("delivered") && !out.contains("error"), out);
    }

    @Test
    void morphCrossFadesCommonPartsAndFadesTheOthers() {
        // The 40-tick transition starts at 0 and is rendered at tick 10 with partial tick 0.5,
        // which is a progress of 10.5 / 40, about 0.26.
        String out = run(PLAY + ",\"duration\":40}", "tick 10", "render main 0.5");
        // Every vertex goes to the translucent layer; each count of 24 is one element's six faces
        // of four vertices.
        assertTrue(out.contains("vanilla cancelled\n  translucent: 192 vertices"), out);
        assertTrue(out.contains("188,255,227,176=24"), "common source, emerald, fading out: " + out);
        assertTrue(out.contains("184,255,226,194=24"), "removed, fading out: " + out);
        assertTrue(out.contains("98,255,190,61=24"), "added, fading in late: " + out);
        assertTrue(out.contains("16,137,49,74=48"), "bloom: " + out);
        assertTrue(run("render off").contains("vanilla drew it"));

        // This calls the renderer directly in a display mode other than the two first-person ones
        // that the session's render uses, with a sink proxy that returns itself from chained
        // calls. The main-hand transition is still running, but the test expects vanilla to draw.
        class_759 gui = new class_759();
        class_4588 sink = (class_4588) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {class_4588.class}, (p, m, a) -> m.getReturnType() == class_4588.class ? p : null);
        gui.renderItem(class_310.method_1551().field_1724, new class_1799(new class_1792("minecraft:stick")),
                class_809.class_811.field_4317, false, new class_4587(), layer -> sink, 0);
        assertTrue(gui.drewVanilla);
    }

    @Test
    void offHandTransitionShowsInTheOffHandOnly() {
        // This runs for right- and left-handed players, since render places each hand on an arm by
        // the player's main arm.
        for (String join : new String[] {"join", "join left"}) {
            run(join, "hold main minecraft:stick", "hold off minecraft:stick",
                    PLAY + ",\"sourceHand\":\"OFF_HAND\"}");
            assertTrue(run("render off").contains("vanilla cancelled"), join);
            assertTrue(run("render main").contains("vanilla drew it"), join);
        }
    }

    @Test
    void finishedTransitionDrawsTheTargetUntilItsStackArrivesOrGraceEnds() {
        // At tick 40 the 40-tick transition has finished, and the target is drawn alone; 72 solid
        // vertices are the three elements of blaze_rod#3.
        run(PLAY + ",\"targetCmd\":3,\"duration\":40}", "tick 40");
        assertTrue(run("render main").contains("vanilla cancelled\n  solid: 72 vertices"));
        // CustomModelData 5 does not match the target's 3, so the mod keeps drawing; the matching
        // #3 hands back to vanilla and clears the state.
        assertTrue(run("hold main minecraft:blaze_rod#5", "render main").contains("vanilla cancelled"));
        assertTrue(run("hold main minecraft:blaze_rod#3", "render main").contains("vanilla drew it"));
        assertNull(active(class_1268.field_5808));

        // The held stack never becomes the target here: a 1-tick transition started at 0 is kept
        // at time 20 and dropped at 21.
        run(PLAY + ",\"duration\":1}", "hold main minecraft:stick", "tick 20", "render main");
        assertNotNull(active(class_1268.field_5808));
        assertTrue(run("tick", "render main").contains("vanilla drew it"));
        assertNull(active(class_1268.field_5808));
    }

    @Test
    void missingCustomModelDataCountsAsZero() {
        // The target has no CustomModelData because no targetCmd was sent, while the held stack
        // carries 0, and the two are expected to match.
        run(PLAY + ",\"duration\":0}", "hold main minecraft:blaze_rod#0");
        assertTrue(run("render main").contains("vanilla drew it"));
    }

    @Test
    void sweepDropsFinishedTransitionsEvery32Ticks() {
        // The main hand lasts 10 ticks and the off hand 40; at time 31 the finished main-hand
        // state is still kept, and the tick to 32 removes it while the off hand's stays.
        run(PLAY + ",\"duration\":10}", PLAY + ",\"sourceHand\":\"OFF_HAND\",\"duration\":40}", "tick 31");
        assertNotNull(active(class_1268.field_5808));
        run("tick");
        assertNull(active(class_1268.field_5808));
        assertNotNull(active(class_1268.field_5810));
    }

    @Test
    void disconnectDropsEveryTransition() {
        UUID player = player();
        run(PLAY + "}", PLAY + ",\"sourceHand\":\"OFF_HAND\"}", "disconnect");
        assertNull(TransformController.get().active(player, class_1268.field_5808));
        assertNull(TransformController.get().active(player, class_1268.field_5810));
    }
}
