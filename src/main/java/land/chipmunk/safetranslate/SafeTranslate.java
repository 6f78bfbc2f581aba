/*
 * Registers a client-side safetranslate command that reports or changes a single static safety
 * flag. The flag is exposed through isSafetyEnabled, which the chat and translation mixins in this
 * mod read before they drop a message or replace a translation. Because each mixin reads the flag
 * on every call, a change made with the command applies to the next message processed.
 */
package land.chipmunk.safetranslate;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SafeTranslate implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("safetranslate");
    /**
     * Starts true, so protection is active before the command is ever used; being static, one
     * value is shared by every caller.
     */
    private static boolean safetyEnabled = true;

    @Override
    public void onInitialize() {
        // The bare command and "status" only report. "on" and "off" set the flag. "toggle" reads
        // the flag when it runs, so each use flips the current state.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, context) ->
                dispatcher.register(ClientCommands.literal("safetranslate")
                        .executes(ctx -> sendStatus(ctx.getSource()))
                        .then(ClientCommands.literal("status")
                                .executes(ctx -> sendStatus(ctx.getSource())))
                        .then(ClientCommands.literal("on")
                                .executes(ctx -> setSafety(ctx.getSource(), true)))
                        .then(ClientCommands.literal("off")
                                .executes(ctx -> setSafety(ctx.getSource(), false)))
                        .then(ClientCommands.literal("toggle")
                                .executes(ctx -> setSafety(ctx.getSource(), !safetyEnabled))))
        );

        LOGGER.info("SafeTranslate initialized for modern Minecraft. Protecting you from chat and translation crashes!");
    }

    public static boolean isSafetyEnabled() {
        return safetyEnabled;
    }

    private static int sendStatus(FabricClientCommandSource source) {
        source.sendFeedback(Component.literal("SafeTranslate safety is " + (safetyEnabled ? "ON" : "OFF")));
        // A return of 1 tells Brigadier that the command succeeded.
        return 1;
    }

    private static int setSafety(FabricClientCommandSource source, boolean enabled) {
        safetyEnabled = enabled;
        // The feedback is built after the assignment, so it reports the new state.
        source.sendFeedback(Component.literal("SafeTranslate safety turned " + (safetyEnabled ? "ON" : "OFF")));
        return 1;
    }
}
