/*
 * Cancels ChatComponent's client-system, server-system and player add methods at their head when
 * safety is on and the message's text is longer than 400 characters. When that happens the message
 * is never added to the chat. All three injections use the same isTooLong check, and it reads the
 * SafeTranslate flag on each call.
 */
package land.chipmunk.safetranslate.mixin;

import land.chipmunk.safetranslate.SafeTranslate;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessageTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChatComponent.class)
public abstract class ChatComponentMixin {
    /**
     * A message whose text has more than this many characters is dropped.
     */
    private static final int MAX_CHAT_MESSAGE_LENGTH = 400;

    @Inject(method = "addClientSystemMessage", at = @At("HEAD"), cancellable = true)
    private void safetranslate$ignoreLongClientSystemMessage(Component component, CallbackInfo info) {
        // The flag is tested first, so while safety is off the message text is never built.
        if (SafeTranslate.isSafetyEnabled() && isTooLong(component)) {
            info.cancel();
        }
    }

    @Inject(method = "addServerSystemMessage", at = @At("HEAD"), cancellable = true)
    private void safetranslate$ignoreLongServerSystemMessage(Component component, CallbackInfo info) {
        if (SafeTranslate.isSafetyEnabled() && isTooLong(component)) {
            info.cancel();
        }
    }

    @Inject(method = "addPlayerMessage", at = @At("HEAD"), cancellable = true)
    private void safetranslate$ignoreLongPlayerMessage(
            Component component,
            MessageSignature signature,
            GuiMessageTag tag,
            CallbackInfo info
    ) {
        if (SafeTranslate.isSafetyEnabled() && isTooLong(component)) {
            info.cancel();
        }
    }

    /**
     * A null component counts as acceptable, and the original method then handles it unchanged.
     */
    private static boolean isTooLong(Component component) {
        if (component == null) return false;

        try {
            // The limit passed to getString is one past the maximum, which is enough to tell
            // whether the limit is crossed; for example, 400 characters passes and 401 is dropped.
            return component.getString(MAX_CHAT_MESSAGE_LENGTH + 1).length() > MAX_CHAT_MESSAGE_LENGTH;
        } catch (Throwable ignored) {
            // A message that fails to render is treated as unsafe.
            return true;
        }
    }
}
