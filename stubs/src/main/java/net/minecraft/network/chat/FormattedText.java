// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.network.chat;

/** Text that can be laid out: Component is one, and Font splits it. */
public interface FormattedText {
    FormattedText EMPTY = of("");

    /** The plain characters. */
    String getString();

    static FormattedText of(String text) {
        return new FormattedText() {
            @Override
            public String getString() { return text; }

            @Override
            public String toString() { return text; }
        };
    }
}
