// Stand-in for the game's player chat message: only its signed body.
package net.minecraft.network.chat;

public record PlayerChatMessage(String signedContent) {
}
