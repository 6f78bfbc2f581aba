/*
 * Guards translatable text components when safety is on. At the head of decompose, the arguments
 * are checked against three limits: a count, a length per argument and a total length. If any
 * limit is exceeded, the parts are set to the bare translation key and the original decompose is
 * skipped. Each visit method calls decompose itself at its head, and if that throws, it gives the
 * key to the consumer instead of running the original visit. As a result, a translation with
 * oversized or failing arguments is shown as its key.
 */
package land.chipmunk.safetranslate.mixin;

import java.util.List;
import java.util.Optional;

import land.chipmunk.safetranslate.SafeTranslate;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.TranslatableContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TranslatableContents.class)
public abstract class TranslatableContentsMixin {
    /**
     * The most arguments a translation may have before it is reduced to its key.
     */
    private static final int MAX_TRANSLATION_ARGUMENTS = 32;
    private static final int MAX_TRANSLATION_ARGUMENT_STRING_LENGTH = 512;
    private static final int MAX_TRANSLATION_ARGUMENT_TOTAL_LENGTH = 2048;

    /**
     * This is the target's list of decomposed parts. Assigning it here stands in for the work the
     * original decompose would have done.
     */
    @Shadow
    private List<FormattedText> decomposedParts;

    @Shadow
    public abstract String getKey();

    @Shadow
    public abstract Object[] getArgs();

    /**
     * The empty body is never run, because Mixin binds calls to the target's own decompose.
     */
    @Shadow
    private void decompose() {
    }

    @Inject(method = "decompose", at = @At("HEAD"), cancellable = true)
    private void safetranslate$skipOversizedTranslations(CallbackInfo info) {
        if (SafeTranslate.isSafetyEnabled() && hasOversizedArgs()) {
            // A one-element list holding the key, so any later visit produces only the key text.
            this.decomposedParts = List.of(FormattedText.of(getKey()));
            info.cancel();
        }
    }

    @Inject(
            method = "visit(Lnet/minecraft/network/chat/FormattedText$ContentConsumer;)Ljava/util/Optional;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void safetranslate$safeVisit(
            FormattedText.ContentConsumer<?> consumer,
            CallbackInfoReturnable<Optional<?>> returnable
    ) {
        if (!SafeTranslate.isSafetyEnabled()) return;

        try {
            // This call goes through the injected check above, and any exception from the real
            // decompose is caught so the key can be used as a fallback.
            decompose();
        } catch (Throwable ignored) {
            // Setting the return value cancels the original visit and returns whatever the
            // consumer gives back for the key.
            returnable.setReturnValue(consumer.accept(getKey()));
        }
    }

    @Inject(
            method = "visit(Lnet/minecraft/network/chat/FormattedText$StyledContentConsumer;Lnet/minecraft/network/chat/Style;)Ljava/util/Optional;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void safetranslate$safeStyledVisit(
            FormattedText.StyledContentConsumer<?> consumer,
            Style style,
            CallbackInfoReturnable<Optional<?>> returnable
    ) {
        if (!SafeTranslate.isSafetyEnabled()) return;

        try {
            decompose();
        } catch (Throwable ignored) {
            // The incoming style is passed through, so the fallback key keeps the formatting it
            // would have had.
            returnable.setReturnValue(consumer.accept(style, getKey()));
        }
    }

    /**
     * Checks the argument count, then the length of each argument, then the running total, and
     * stops at the first limit exceeded. For example, five arguments of 500 characters each pass
     * the per-argument check, but the total reaches 2500 at the fifth, which is more than 2048.
     */
    private boolean hasOversizedArgs() {
        Object[] args;

        try {
            args = getArgs();
        } catch (Throwable ignored) {
            // Arguments that cannot be read are treated as oversized.
            return true;
        }

        if (args.length > MAX_TRANSLATION_ARGUMENTS) {
            return true;
        }

        // This cannot overflow, because the method returns as soon as the total passes 2048 and
        // each addition is at most 512.
        int totalLength = 0;
        for (Object arg : args) {
            int length;

            try {
                // String.valueOf gives "null" for a null argument; for anything else it uses
                // toString, so a component argument is measured by its string form.
                length = String.valueOf(arg).length();
            } catch (Throwable ignored) {
                // An argument that fails to stringify is treated as oversized.
                return true;
            }

            if (length > MAX_TRANSLATION_ARGUMENT_STRING_LENGTH) {
                return true;
            }

            totalLength += length;
            if (totalLength > MAX_TRANSLATION_ARGUMENT_TOTAL_LENGTH) {
                return true;
            }
        }
        return false;
    }
}
