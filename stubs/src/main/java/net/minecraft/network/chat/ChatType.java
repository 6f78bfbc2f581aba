// Stand-in for the game's chat type: decorates a message as "<name> text".
package net.minecraft.network.chat;

public class ChatType {
    public record Bound(Component name) {
        public Component decorate(Component content) {
            return Component.translatable("<%s> %s", name, content);
        }
    }
}
