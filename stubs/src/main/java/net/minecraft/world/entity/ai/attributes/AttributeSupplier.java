// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/** Default attribute values of an entity type. */
public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    AttributeSupplier(Map<Attribute, Double> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public static Builder m_22244_() { return new Builder(); }
    public static Builder builder() { return m_22244_(); }

    public boolean m_22258_(Attribute attribute) { return values.containsKey(attribute); }
    public boolean hasAttribute(Attribute attribute) { return m_22258_(attribute); }

    public double m_22245_(Attribute attribute) {
        Double v = values.get(attribute);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return v;
    }
    public double getBaseValue(Attribute attribute) { return m_22245_(attribute); }

    /** Stand-in: every attribute with its base value. */
    public Map<Attribute, Double> values() { return values; }

    /** A new instance for the attribute, or null when the type has no such attribute. */
    @Nullable public AttributeInstance createInstance(Attribute attribute) {
        Double v = values.get(attribute);
        return v == null ? null : new AttributeInstance(attribute, v);
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder() {}

        /** add(attribute): with its default value. */
        public Builder m_22266_(Attribute attribute) { values.put(attribute, attribute.m_22082_()); return this; }
        public Builder add(Attribute attribute) { return m_22266_(attribute); }

        /** add(attribute, base): add or override. */
        public Builder m_22268_(Attribute attribute, double base) { values.put(attribute, base); return this; }
        public Builder add(Attribute attribute, double base) { return m_22268_(attribute, base); }

        public AttributeSupplier m_22265_() { return new AttributeSupplier(values); }
        public AttributeSupplier build() { return m_22265_(); }
    }
}
