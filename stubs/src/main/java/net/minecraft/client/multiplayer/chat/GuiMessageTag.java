// Stand-in for the game's chat line tag.
package net.minecraft.client.multiplayer.chat;

public class GuiMessageTag {
}
