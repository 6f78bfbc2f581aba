// Stand-in for the game's chat box: prints each message as one chat line.
package net.minecraft.client.gui.components;

import java.util.Optional;
import net.minecraft.client.multiplayer.chat.GuiMessageTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;
import net.minecraft.network.chat.Style;

public class ChatComponent {
    public void addClientSystemMessage(Component message) {
        addMessage(message);
    }

    public void addServerSystemMessage(Component message) {
        addMessage(message);
    }

    public void addPlayerMessage(Component message, MessageSignature signature, GuiMessageTag tag) {
        addMessage(message);
    }

    /**
     * The game's chat box wraps a message to the chat width; no wrapping happens here.
     */
    private void addMessage(Component message) {
        StringBuilder line = new StringBuilder("[CHAT] ");
        message.visit((style, text) -> {
            line.append(text);
            return Optional.empty();
        }, Style.EMPTY);
        System.out.println(line);
    }
}
