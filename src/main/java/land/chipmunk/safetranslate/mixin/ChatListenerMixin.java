/*
 * Applies the same 400-character cutoff to ChatListener's handlers for player chat, disguised
 * chat, system messages and overlay messages. Each handler is cancelled at its head when safety is
 * on, so ChatListener does nothing further with that message. Player chat is measured by its
 * signed content string, and every other kind by the component's text. Both checks treat a null
 * message as acceptable and treat any exception thrown while reading it as too long.
 */
package land.chipmunk.safetranslate.mixin;

import com.mojang.authlib.GameProfile;

import land.chipmunk.safetranslate.SafeTranslate;

import net.minecraft.client.multiplayer.chat.ChatListener;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChatListener.class)
public abstract class ChatListenerMixin {
    /**
     * This is the same value as in ChatComponentMixin, but it is held in a separate constant here.
     */
    private static final int MAX_CHAT_MESSAGE_LENGTH = 400;

    @Inject(method = "handlePlayerChatMessage", at = @At("HEAD"), cancellable = true)
    private void safetranslate$ignoreLongPlayerChat(
            PlayerChatMessage message,
            GameProfile profile,
            ChatType.Bound bound,
            CallbackInfo info
    ) {
        // This calls the PlayerChatMessage overload of isTooLong, because this handler receives a
        // signed message rather than a Component.
        if (SafeTranslate.isSafetyEnabled() && isTooLong(message)) {
            info.cancel();
        }
    }

    @Inject(method = "handleDisguisedChatMessage", at = @At("HEAD"), cancellable = true)
    private void safetranslate$ignoreLongDisguisedChat(
            Component component,
            ChatType.Bound bound,
            CallbackInfo info
    ) {
        if (SafeTranslate.isSafetyEnabled() && isTooLong(component)) {
            info.cancel();
        }
    }

    @Inject(method = "handleSystemMessage", at = @At("HEAD"), cancellable = true)
    private void safetranslate$ignoreLongSystemMessage(
            Component component,
            boolean overlay,
            CallbackInfo info
    ) {
        // The overlay argument is not consulted, so both kinds of system message pass through the
        // same check.
        if (SafeTranslate.isSafetyEnabled() && isTooLong(component)) {
            info.cancel();
        }
    }

    @Inject(method = "handleOverlay", at = @At("HEAD"), cancellable = true)
    private void safetranslate$ignoreLongOverlay(Component component, CallbackInfo info) {
        if (SafeTranslate.isSafetyEnabled() && isTooLong(component)) {
            info.cancel();
        }
    }

    private static boolean isTooLong(PlayerChatMessage message) {
        if (message == null) return false;

        try {
            // The whole signed string is measured; for example, 401 characters is dropped and 400
            // passes.
            return message.signedContent().length() > MAX_CHAT_MESSAGE_LENGTH;
        } catch (Throwable ignored) {
            // A message that fails to read is treated as unsafe.
            return true;
        }
    }

    private static boolean isTooLong(Component component) {
        if (component == null) return false;

        try {
            // Asks for one character more than the limit, so that any result longer than the limit
            // means the message crossed it.
            return component.getString(MAX_CHAT_MESSAGE_LENGTH + 1).length() > MAX_CHAT_MESSAGE_LENGTH;
        } catch (Throwable ignored) {
            // A message that fails to render is treated as unsafe.
            return true;
        }
    }
}
