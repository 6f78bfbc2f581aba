// Stand-in for the game's chat listener: routes each incoming message to the chat box or the overlay.
package net.minecraft.client.multiplayer.chat;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

public class ChatListener {
    public final ChatComponent chat = new ChatComponent();

    public void handlePlayerChatMessage(PlayerChatMessage message, GameProfile sender, ChatType.Bound bound) {
        // The game's listener can delay or hide player messages by chat settings; this adds each
        // at once.
        chat.addPlayerMessage(bound.decorate(Component.literal(message.signedContent())), null, null);
    }

    public void handleDisguisedChatMessage(Component message, ChatType.Bound bound) {
        chat.addPlayerMessage(bound.decorate(message), null, null);
    }

    public void handleSystemMessage(Component message, boolean overlay) {
        if (overlay) {
            handleOverlay(message);
        } else {
            chat.addServerSystemMessage(message);
        }
    }

    public void handleOverlay(Component message) {
        System.out.println("[OVERLAY] " + message.getString(Integer.MAX_VALUE));
    }
}
