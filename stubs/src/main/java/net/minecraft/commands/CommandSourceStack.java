// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import java.util.function.Supplier;

/**
 * Who runs a command: the server, an optional player, a permission level (0-4) and the
 * {@link CommandSource} that feedback goes to.
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    private final CommandSource source;
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    /** Stand-in constructor (the game's also carries position, rotation, level and names). */
    public CommandSourceStack(CommandSource source, MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.source = source;
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** withSource: the same source with feedback going to {@code source}. */
    public CommandSourceStack m_81324_(CommandSource source) {
        return new CommandSourceStack(source, server, player, permissionLevel);
    }

    /** withPermission. */
    public CommandSourceStack m_81325_(int permissionLevel) {
        return new CommandSourceStack(source, server, player, permissionLevel);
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
        // broadcastToAdmins is ignored here; the game also relays the message to operators when
        // the source informs admins.
        if (source.m_6999_()) {
            source.m_213846_(message.get());
        }
    }

    /** sendFailure. */
    public void m_81352_(Component message) {
        if (source.m_7028_()) {
            // The game sends it in red.
            source.m_213846_(message);
        }
    }
}
