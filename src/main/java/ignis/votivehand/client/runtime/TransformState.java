package ignis.votivehand.client.runtime;

import net.minecraft.class_1268;
import net.minecraft.class_1799;

/**
 * One transition of a hand's item from {@code sourceStack} to {@code targetStack}, started at
 * world tick {@code startTick} and lasting {@code duration} ticks.
 */
public record TransformState(String transformId, String animationId, String shaderId, class_1268 hand,
                             class_1799 sourceStack, class_1799 targetStack, long startTick, int duration) {

    /** Ticks elapsed plus the partial tick, over the duration, clamped to 0..1. */
    public float progress(long worldTick, float partialTick) {
        if (duration <= 0) return 1.0f;
        float p = ((worldTick - startTick) + partialTick) / duration;
        return p < 0 ? 0 : (p > 1 ? 1 : p);
    }

    public boolean isFinished(long now) {
        return now - startTick >= duration;
    }

    public boolean isExpired(long now, int graceTicks) {
        return now - startTick >= (long) duration + graceTicks;
    }
}
