// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/**
 * A single online player, written as a name (any case) or {@code @s} (the player running the
 * command). The word is parsed now and resolved when the command runs.
 */
public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {
    }

    /** player. */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String word = reader.readUnquotedString();
        if (word.isEmpty()) {
            throw new CommandSyntaxException("Expected a player name");
        }
        return word;
    }

    /** getPlayer: the online player the argument names, otherwise "No player was found". */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String wanted = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        // Unlike the game, no other selector (@p, @a, @r, @e) is understood here; any other word
        // is matched as a player name.
        if (wanted.equals("@s")) {
            if (source.getPlayer() != null) {
                return source.getPlayer();
            }
        } else {
            for (ServerPlayer player : source.m_81377_().m_6846_().m_11314_()) {
                if (player.m_36316_().getName().equalsIgnoreCase(wanted)) {
                    return player;
                }
            }
        }
        throw new CommandSyntaxException("No player was found");
    }
}
