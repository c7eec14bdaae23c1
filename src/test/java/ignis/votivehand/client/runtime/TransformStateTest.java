/*
 * Pins TransformState's timing at its boundaries for a transition that starts at tick 100.
 */
package ignis.votivehand.client.runtime;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.class_1268;
import net.minecraft.class_1799;

import org.junit.jupiter.api.Test;

class TransformStateTest {

    static TransformState startedAt100(int duration) {
        return new TransformState("t", "crossfade", "", class_1268.field_5808,
                class_1799.field_8037, class_1799.field_8037, 100, duration);
    }

    @Test
    void progressFinishAndExpiryAtTheEdges() {
        TransformState s = startedAt100(40);
        // Before the start (90 + 0.5 - 100 is negative) progress clamps to 0; at 119 plus a whole
        // partial tick it is 20 / 40.
        assertEquals(0f, s.progress(90, 0.5f));
        assertEquals(0f, s.progress(100, 0f));
        assertEquals(0.5f, s.progress(119, 1f));
        assertEquals(1f, s.progress(140, 0f));
        assertEquals(1f, s.progress(150, 0.5f));
        // A state is finished exactly when 40 ticks have passed, and expired once 40 plus the 20
        // grace ticks have.
        assertFalse(s.isFinished(139));
        assertTrue(s.isFinished(140));
        assertFalse(s.isExpired(159, 20));
        assertTrue(s.isExpired(160, 20));

        TransformState instant = startedAt100(0);
        // A zero duration gives full progress and is finished at once, yet expiry still waits for
        // the grace ticks.
        assertEquals(1f, instant.progress(100, 0f));
        assertTrue(instant.isFinished(100));
        assertFalse(instant.isExpired(119, 20));
    }
}
