// Stand-in for the game's chat message signature.
package net.minecraft.network.chat;

public class MessageSignature {
}
