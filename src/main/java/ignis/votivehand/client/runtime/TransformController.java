package ignis.votivehand.client.runtime;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1268;

/**
 * The active transitions, one per (player, hand). Used from the client thread only.
 */
public final class TransformController {

    private static final TransformController INSTANCE = new TransformController();

    private final Map<UUID, Map<class_1268, TransformState>> states = new HashMap<>();

    private TransformController() {}

    public static TransformController get() {
        return INSTANCE;
    }

    /** Keeps the state under the player and its hand, replacing any earlier one there. */
    public void start(UUID player, TransformState state) {
        states.computeIfAbsent(player, k -> new EnumMap<>(class_1268.class)).put(state.hand(), state);
    }

    public TransformState active(UUID player, class_1268 hand) {
        Map<class_1268, TransformState> byHand = states.get(player);
        return byHand == null ? null : byHand.get(hand);
    }

    public void clear(UUID player, class_1268 hand) {
        Map<class_1268, TransformState> byHand = states.get(player);
        if (byHand != null) byHand.remove(hand);
    }

    public void clearEverything() {
        states.clear();
    }

    public void expireFinished(long now) {
        states.values().forEach(byHand -> byHand.values().removeIf(s -> s.isFinished(now)));
    }
}
