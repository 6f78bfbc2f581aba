// Stand-in for the game's text style; no style is drawn.
package net.minecraft.network.chat;

public class Style {
    public static final Style EMPTY = new Style();
}
