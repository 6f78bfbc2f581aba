// Stand-in for the game's chat component: literal or translatable contents.
package net.minecraft.network.chat;

import java.util.Optional;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * Unlike the game's component, this has no siblings or own style to merge into visits.
 */
public record Component(FormattedText contents) implements FormattedText {
    public static Component literal(String text) {
        return new Component(FormattedText.of(text));
    }

    public static Component translatable(String key, Object... args) {
        return new Component(new TranslatableContents(key, args));
    }

    public <T> Optional<T> visit(ContentConsumer<T> consumer) {
        return contents.visit(consumer);
    }

    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style) {
        return contents.visit(consumer, style);
    }

    public String getString(int maxLength) {
        StringBuilder text = new StringBuilder();
        visit(part -> {
            text.append(part, 0, Math.min(part.length(), maxLength - text.length()));
            return text.length() < maxLength ? Optional.empty() : Optional.of(text);
        });
        return text.toString();
    }
}
