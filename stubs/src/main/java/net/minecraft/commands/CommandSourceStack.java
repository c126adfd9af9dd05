// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Who runs a command: the server, an optional player, a permission level (0-4) and where feedback
 * goes. Stand-in factories: {@link #console(MinecraftServer)} and {@link #player(ServerPlayer, int)}.
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;
    private final Consumer<Component> output;
    private final List<Component> capture;

    private CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel,
                               Consumer<Component> output, List<Component> capture) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.output = output;
        this.capture = capture;
    }

    /** Stand-in: the server console, permission 4, no entity; feedback is printed to stdout. */
    public static CommandSourceStack console(MinecraftServer server) {
        return new CommandSourceStack(server, null, 4, c -> System.out.println(c.getString()), null);
    }

    /** Stand-in: a player running commands with the given permission level; feedback goes to the player. */
    public static CommandSourceStack player(ServerPlayer player, int permissionLevel) {
        return new CommandSourceStack(player.f_8924_, player, permissionLevel, player::m_213846_, null);
    }

    /** Stand-in: a copy that also appends every success and failure message to {@code sink} (for tests). */
    public CommandSourceStack withCapture(List<Component> sink) {
        return new CommandSourceStack(server, player, permissionLevel, output, sink);
    }

    @Override
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** The player running the command, or null (console). */
    public ServerPlayer getPlayer() {
        return player;
    }

    /** getPlayerOrException. */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /** getServer. */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** sendSuccess (1.20: the text is built only when it is shown). */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        send(message.get());
    }

    /** sendFailure. */
    public void m_81352_(Component message) {
        send(message);
    }

    private void send(Component message) {
        if (capture != null) {
            capture.add(message);
        }
        output.accept(message);
    }
}
