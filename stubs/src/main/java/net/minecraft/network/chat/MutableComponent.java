// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** The one Component implementation: literal text or a translation, a style, siblings. Styling methods return this. */
public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    @Nullable
    private final String text;
    @Nullable
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** Stand-in factory behind Component.literal. */
    public static MutableComponent literal(String text) {
        return new MutableComponent(Objects.requireNonNull(text), null, new Object[0]);
    }

    /** Stand-in factory behind Component.translatable. */
    public static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, Objects.requireNonNull(key), args == null ? new Object[0] : args.clone());
    }

    /** The literal text, or null for a translatable. */
    @Nullable
    public String getText() { return text; }

    /** The translation key, or null for a literal. */
    @Nullable
    public String getKey() { return key; }

    public Object[] getArgs() { return args; }

    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }

    // ---- styling ----

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        this.style = style.applyFormat(format);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) { return m_130940_(format); }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) m_130940_(f);
        return this;
    }

    // ---- appending ----

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String text) { return m_7220_(literal(text)); }

    // ---- copying and rendering ----

    @Override
    public MutableComponent m_6881_() {
        // Copies deeply: every Component argument and every sibling is copied recursively, so
        // later edits to the copy never reach the original's children; the game's copy() puts the
        // same sibling instances into a new list and reuses the contents.
        Object[] copiedArgs = args.clone();
        for (int i = 0; i < copiedArgs.length; i++) {
            if (copiedArgs[i] instanceof Component c) copiedArgs[i] = c.m_6881_();
        }
        MutableComponent copy = new MutableComponent(text, key, copiedArgs);
        copy.style = style;
        for (Component sibling : siblings) copy.siblings.add(sibling.m_6881_());
        return copy;
    }

    /** Only this component's own text (no siblings), translated. */
    public String ownString() {
        if (text != null) return text;
        String pattern = Language.getInstance().getOrDefault(key);
        return format(pattern);
    }

    /** Fills %s / %n$s / %% in the pattern; a malformed pattern is shown as it is. */
    private String format(String pattern) {
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(pattern);
        int pos = 0;
        int next = 0;
        while (m.find(pos)) {
            out.append(pattern, pos, m.start());
            String conv = m.group(2);
            if ("%".equals(conv) && m.group(1) == null) {
                out.append('%');
            } else if ("s".equals(conv)) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (index < 0 || index >= args.length) return pattern;
                Object arg = args[index];
                out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
            } else {
                return pattern;
            }
            pos = m.end();
        }
        out.append(pattern, pos, pattern.length());
        return out.toString();
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(ownString());
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(c.text, text) && Objects.equals(c.key, key)
                && Arrays.deepEquals(c.args, args) && c.style.equals(style) && c.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.deepHashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        String contents = text != null ? "literal{" + text + "}"
                : "translation{key='" + key + "', args=" + Arrays.deepToString(args) + "}";
        return contents + (style.isEmpty() ? "" : "[style=" + style + "]")
                + (siblings.isEmpty() ? "" : "[siblings=" + siblings + "]");
    }
}
