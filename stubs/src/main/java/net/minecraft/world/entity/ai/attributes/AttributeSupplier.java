// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Default attribute values of an entity type. */
public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    AttributeSupplier(Map<Attribute, Double> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public static Builder m_22244_() { return new Builder(); }

    /** Stand-in: every attribute with its base value. */
    public Map<Attribute, Double> values() { return values; }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder() {}

        /** add(attribute): with its default value. */
        public Builder m_22266_(Attribute attribute) { values.put(attribute, attribute.m_22082_()); return this; }

        /** add(attribute, base): add or override. */
        public Builder m_22268_(Attribute attribute, double base) { values.put(attribute, base); return this; }

        /**
         * The builder stays usable afterwards; the game's builder throws on later adds.
         */
        public AttributeSupplier m_22265_() { return new AttributeSupplier(values); }
    }
}
