// Stand-in for the game client: its server is standard input, one line per message or typed command.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.multiplayer.chat.ChatListener;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

public class Main {
    public static void main(String[] args) throws Exception {
        ChatListener listener = new ChatListener();
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        // Fabric API passes a CommandBuildContext as the second argument; this stub passes null.
        ClientCommandRegistrationCallback.EVENT.listeners.forEach(callback -> callback.register(dispatcher, null));
        ChatType.Bound bound = new ChatType.Bound(Component.literal("Steve"));

        BufferedReader server = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = server.readLine()) != null; ) {
            if (line.startsWith("/")) {
                try {
                    dispatcher.execute(line.substring(1), listener.chat::addClientSystemMessage);
                } catch (IllegalArgumentException e) {
                    listener.chat.addClientSystemMessage(Component.literal(e.getMessage()));
                }
                continue;
            }
            String text = line.substring(line.indexOf(' ') + 1);
            String[] parts = text.split("\\|", -1);
            Component message = parts.length > 1
                    ? Component.translatable(parts[0], Arrays.copyOfRange(parts, 1, parts.length))
                    : Component.literal(text);
            switch (line.split(" ")[0]) {
                case "chat" ->
                        listener.handlePlayerChatMessage(new PlayerChatMessage(text), new GameProfile("Steve"), bound);
                case "disguised" -> listener.handleDisguisedChatMessage(message, bound);
                case "system" -> listener.handleSystemMessage(message, false);
                case "overlay" -> listener.handleSystemMessage(message, true);
            }
        }
    }
}
