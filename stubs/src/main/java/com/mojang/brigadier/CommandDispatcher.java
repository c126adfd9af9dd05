// Stand-in for Mojang's brigadier (not available here): only what this mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the command tree and runs command lines: words are separated by single spaces; the line is
 * walked from the root into the deepest matching node (literals tried before arguments, nodes whose
 * requirement refuses the source skipped), and that node's command runs with the parsed arguments.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    /** Parses and runs {@code input} (no leading slash); returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = parseChildren(root, reader, source, arguments);
        if (node.getCommand() == null) {
            throw error("Unknown or incomplete command", input, reader.getCursor());
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Reads one token at the cursor into a child of {@code parent}, then continues below it. */
    private CommandNode<S> parseChildren(CommandNode<S> parent, StringReader reader, S source,
                                         Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        List<CommandNode<S>> ordered = new ArrayList<>();
        parent.getChildren().stream().filter(CommandNode::isLiteral).forEach(ordered::add);
        parent.getChildren().stream().filter(n -> !n.isLiteral()).forEach(ordered::add);

        CommandSyntaxException firstError = null;
        boolean refused = false;
        for (CommandNode<S> child : ordered) {
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                if (!child.parse(reader, childArguments)) {
                    continue;
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    throw error("Expected whitespace to end one argument, but found trailing data",
                            reader.getString(), reader.getCursor());
                }
                if (!child.canUse(source)) {
                    refused = true;
                    continue;
                }
                if (reader.canRead()) {
                    reader.skip();
                    CommandNode<S> found = parseChildren(child, reader, source, childArguments);
                    arguments.clear();
                    arguments.putAll(childArguments);
                    return found;
                }
                arguments.clear();
                arguments.putAll(childArguments);
                return child;
            } catch (CommandSyntaxException e) {
                if (child.isLiteral()) {
                    throw e; // a matching literal is the only reading of this word
                }
                if (firstError == null) {
                    firstError = e;
                }
            }
        }
        reader.setCursor(start);
        if (firstError != null) {
            throw firstError;
        }
        // Brigadier skips a node whose requirement refuses the source as if it did not match, so
        // it never reports permission; this stub does.
        if (refused) {
            throw new CommandSyntaxException("You do not have permission to use this command");
        }
        if (parent == root) {
            throw error("Unknown command", reader.getString(), endOfWord(reader.getString(), start));
        }
        if (parent.getChildren().isEmpty()) {
            throw error("Expected no more arguments, but found trailing data", reader.getString(), start);
        }
        throw error("Incorrect argument for command", reader.getString(), endOfWord(reader.getString(), start));
    }

    private static int endOfWord(String input, int from) {
        int space = input.indexOf(' ', from);
        return space < 0 ? input.length() : space;
    }

    private static CommandSyntaxException error(String text, String input, int cursor) {
        // Shows the whole line up to the cursor; brigadier adds the position and shows at most ten
        // characters before it.
        return new CommandSyntaxException(text + ": " + input.substring(0, Math.min(cursor, input.length())) + "<--[HERE]");
    }
}
