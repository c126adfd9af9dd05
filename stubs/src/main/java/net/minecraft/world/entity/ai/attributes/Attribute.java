// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity.ai.attributes;

/** An entity attribute: a name, a default and a valid range. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double m_22082_() { return defaultValue; }

    /** Clamp a value into the valid range (RangedAttribute narrows it). */
    public double m_6740_(double value) { return value; }

    @Override
    public String toString() { return descriptionId; }
}
