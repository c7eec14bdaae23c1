package ignis.votivehand.client.mixin;

import ignis.votivehand.client.render.TransformRenderer;
import ignis.votivehand.client.runtime.TransformController;
import ignis.votivehand.client.runtime.TransformState;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_759;
import net.minecraft.class_809;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Single hook into HeldItemRenderer's renderItem.
 *
 * "Cancel with custom render" pattern: when the active state for the rendering
 * (entity, hand) is in its transition window, vanilla's render is cancelled and
 * the transition is drawn by {@link TransformRenderer} instead.
 */
@Mixin(class_759.class)
public abstract class HeldItemRendererMixin {

    /**
     * The hook is injected at HEAD and is cancellable, so the custom draw can replace vanilla
     * before it starts. Every early return leaves vanilla rendering untouched.
     */
    @Inject(
        method = "renderItem(Lnet/minecraft/entity/LivingEntity;Lnet/minecraft/item/ItemStack;Lnet/minecraft/client/render/model/json/ModelTransformation$Mode;ZLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void votivehand$overrideTransition(class_1309 entity, class_1799 stack,
                                              class_809.class_811 mode, boolean leftHanded,
                                              class_4587 matrices, class_4597 vcp, int light,
                                              CallbackInfo ci) {
        if (entity == null) return;

        // Modes not listed in handFromMode give null, so those renders always fall through to
        // vanilla.
        class_1268 hand = handFromMode(mode, entity.method_6068() == class_1306.field_6182);
        if (hand == null) return;

        TransformState state = TransformController.get().active(entity.method_5667(), hand);
        if (state == null) return;

        long now = entity.method_37908().method_8510();

        // After the swap timer expires vanilla wants to render the *target* itemstack.
        if (state.isFinished(now)) {
            // A finished state is cleared once the stack being rendered matches the target, or
            // once isExpired(now, 20) holds. This lets a finished state be dropped even if the
            // swap never arrives.
            boolean swapArrived = isSameItem(stack, state.targetStack());
            boolean expired = state.isExpired(now, 20);
            if (swapArrived || expired) {
                TransformController.get().clear(entity.method_5667(), hand);
                return;
            }
        }

        // Animation still in progress — replace vanilla's render entirely.
        TransformRenderer.render(state, entity, mode, leftHanded, matrices, vcp, light);
        // Cancelling after the custom draw means vanilla never draws this hand while a state is
        // active and not yet cleared.
        ci.cancel();
    }

    /**
     * Stacks match when the items are the same and their CustomModelData ints agree, with a
     * missing tag counting as 0. All other NBT is ignored.
     */
    private static boolean isSameItem(class_1799 a, class_1799 b) {
        if (a == null || b == null) return false;
        if (!a.method_31574(b.method_7909())) return false;
        int ca = a.method_7985() && a.method_7969().method_10545("CustomModelData") ? a.method_7969().method_10550("CustomModelData") : 0;
        int cb = b.method_7985() && b.method_7969().method_10545("CustomModelData") ? b.method_7969().method_10550("CustomModelData") : 0;
        return ca == cb;
    }

    /**
     * The flag says the entity is left-handed (its main arm is the left one), which flips the
     * mapping, so the same mode yields the opposite hand.
     */
    private static class_1268 handFromMode(class_809.class_811 mode, boolean leftHanded) {
        switch (mode) {
            case field_4321:
            case field_4323:
                return leftHanded ? class_1268.field_5808 : class_1268.field_5810;
            case field_4322:
            case field_4320:
                return leftHanded ? class_1268.field_5810 : class_1268.field_5808;
            default:
                return null;
        }
    }
}
