// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.Message;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

/**
 * Chat text: a literal or a translatable (key + args), a style and appended siblings. getString() renders it,
 * translating through {@link net.minecraft.locale.Language}.
 */
public interface Component extends Message, FormattedText {

    static MutableComponent m_237115_(String key) { return MutableComponent.translatable(key, new Object[0]); }

    static MutableComponent translatable(String key) { return m_237115_(key); }

    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.translatable(key, args); }

    static MutableComponent translatable(String key, Object... args) { return m_237110_(key, args); }

    static MutableComponent m_237113_(String text) { return MutableComponent.literal(text); }

    static MutableComponent literal(String text) { return m_237113_(text); }

    static MutableComponent m_237119_() { return MutableComponent.literal(""); }

    /** The rendered plain text (own contents, then the siblings). */
    @Override
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    /** A deep, independent copy. */
    MutableComponent m_6881_();

    default MutableComponent copy() { return m_6881_(); }

    /** JSON form of components (used by FriendlyByteBuf). */
    final class Serializer {
        private Serializer() {
        }

        public static String toJson(Component component) {
            return toJsonTree(component).toString();
        }

        @Nullable
        public static MutableComponent fromJson(String json) {
            return json == null ? null : fromJsonTree(JsonParser.parseString(json));
        }

        public static JsonElement toJsonTree(Component component) {
            JsonObject obj = new JsonObject();
            MutableComponent c = (MutableComponent) component;
            if (c.getKey() != null) {
                obj.addProperty("translate", c.getKey());
                if (c.getArgs().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : c.getArgs()) {
                        // Numbers and booleans stay typed in "with"; the game writes every
                        // non-component argument as a JSON string.
                        if (arg instanceof Component a) with.add(toJsonTree(a));
                        else if (arg instanceof Number n) with.add(new JsonPrimitive(n));
                        else if (arg instanceof Boolean b) with.add(new JsonPrimitive(b));
                        else with.add(new JsonPrimitive(String.valueOf(arg)));
                    }
                    obj.add("with", with);
                }
            } else {
                obj.addProperty("text", c.getText());
            }
            Style s = c.getStyle();
            // Color goes out as an int; the game writes a color name or a #RRGGBB string.
            if (s.getColor() != null) obj.addProperty("color", s.getColor().getValue());
            if (s.isBold()) obj.addProperty("bold", true);
            if (s.isItalic()) obj.addProperty("italic", true);
            if (s.isUnderlined()) obj.addProperty("underlined", true);
            if (s.isStrikethrough()) obj.addProperty("strikethrough", true);
            if (s.isObfuscated()) obj.addProperty("obfuscated", true);
            if (!c.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : c.getSiblings()) extra.add(toJsonTree(sibling));
                obj.add("extra", extra);
            }
            return obj;
        }

        public static MutableComponent fromJsonTree(JsonElement json) {
            if (json.isJsonPrimitive()) return MutableComponent.literal(json.getAsString());
            // A JSON array fails here; the game reads one as the first element with the rest
            // appended.
            JsonObject obj = json.getAsJsonObject();
            MutableComponent c;
            if (obj.has("translate")) {
                Object[] args = new Object[0];
                if (obj.has("with")) {
                    JsonArray with = obj.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        JsonElement a = with.get(i);
                        if (a.isJsonObject()) {
                            args[i] = fromJsonTree(a);
                        } else if (a.getAsJsonPrimitive().isNumber()) {
                            Number n = a.getAsNumber();
                            double d = n.doubleValue();
                            // 3 gives Integer 3, 5000000000 a Long and 2.5 a Double, where the
                            // game gives these arguments back as strings.
                            args[i] = d == Math.rint(d) && Math.abs(d) < Integer.MAX_VALUE ? Integer.valueOf((int) d)
                                    : d == Math.rint(d) ? Long.valueOf(n.longValue()) : Double.valueOf(d);
                        } else if (a.getAsJsonPrimitive().isBoolean()) {
                            args[i] = a.getAsBoolean();
                        } else {
                            args[i] = a.getAsString();
                        }
                    }
                }
                c = MutableComponent.translatable(obj.get("translate").getAsString(), args);
            } else {
                // An object with neither key becomes an empty literal; the game rejects it.
                c = MutableComponent.literal(obj.has("text") ? obj.get("text").getAsString() : "");
            }
            Style style = Style.EMPTY;
            if (obj.has("color")) style = style.withColor(TextColor.fromRgb(obj.get("color").getAsInt()));
            // Presence alone sets these formats, so "bold": false still applies bold; the game
            // reads the boolean.
            if (obj.has("bold")) style = style.applyFormat(ChatFormatting.BOLD);
            if (obj.has("italic")) style = style.applyFormat(ChatFormatting.ITALIC);
            if (obj.has("underlined")) style = style.applyFormat(ChatFormatting.UNDERLINE);
            if (obj.has("strikethrough")) style = style.applyFormat(ChatFormatting.STRIKETHROUGH);
            if (obj.has("obfuscated")) style = style.applyFormat(ChatFormatting.OBFUSCATED);
            c.setStyle(style);
            if (obj.has("extra")) {
                for (JsonElement e : obj.getAsJsonArray("extra")) c.m_7220_(fromJsonTree(e));
            }
            return c;
        }
    }
}
