// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity.ai.attributes;

/** One attribute on one entity: a base value (no modifiers in the stand-in). */
public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = attribute.m_6740_(baseValue);
    }

    public void m_22100_(double value) { this.baseValue = attribute.m_6740_(value); }

    /** The current value: the base value. */
    public double m_22135_() { return baseValue; }
}
