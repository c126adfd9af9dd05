// Stand-in for Mojang's brigadier (not available here): only what this mod calls.
package com.mojang.brigadier;

/** A plain-text message, used for the dispatcher's own errors. */
public class LiteralMessage implements Message {
    private final String text;

    public LiteralMessage(String text) {
        this.text = text;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
