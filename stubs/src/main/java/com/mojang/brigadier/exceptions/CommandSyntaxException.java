// Stand-in for Mojang's brigadier (not available here): only what this mod calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;

/** A command line that cannot run: unknown, incomplete, refused, or with a bad argument. */
public class CommandSyntaxException extends Exception {
    private final Message message;

    public CommandSyntaxException(Message message) {
        super(message.getString());
        this.message = message;
    }

    public CommandSyntaxException(String message) {
        this(new LiteralMessage(message));
    }

    /** The message, e.g. a Component when Minecraft code threw it. */
    public Message getRawMessage() {
        return message;
    }
}
