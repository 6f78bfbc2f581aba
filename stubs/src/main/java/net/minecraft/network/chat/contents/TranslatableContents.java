// Stand-in for the game's translatable contents; no language is loaded, so the key is its own pattern.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class TranslatableContents implements FormattedText {
    /**
     * Only %s and %n$s match; the game also handles %% escapes.
     */
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?s");
    private final String key;
    private final Object[] args;
    private List<FormattedText> decomposedParts;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    private void decompose() {
        List<FormattedText> parts = new ArrayList<>();
        Matcher matcher = FORMAT.matcher(key);
        int end = 0;
        int next = 0;
        while (matcher.find()) {
            parts.add(FormattedText.of(key.substring(end, matcher.start())));
            // An out-of-range index throws uncaught here; the game shows the raw text instead.
            Object arg = args[matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1)) - 1];
            parts.add(arg instanceof Component component ? component : FormattedText.of(String.valueOf(arg)));
            end = matcher.end();
        }
        parts.add(FormattedText.of(key.substring(end)));
        decomposedParts = parts;
    }

    public <T> Optional<T> visit(ContentConsumer<T> consumer) {
        return visitParts(part -> part.visit(consumer));
    }

    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style) {
        return visitParts(part -> part.visit(consumer, style));
    }

    private <T> Optional<T> visitParts(Function<FormattedText, Optional<T>> visitor) {
        // Recomputed each visit; the game caches per language.
        decompose();
        return decomposedParts.stream().map(visitor).flatMap(Optional::stream).findFirst();
    }
}
