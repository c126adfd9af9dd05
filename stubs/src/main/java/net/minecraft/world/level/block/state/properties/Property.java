// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

/** A named block-state property with a fixed list of values. */
public abstract class Property<T extends Comparable<T>> {
    /**
     * Properties match only by identity here; Minecraft compares name and class.
     */
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    /** getValueClass. */
    public Class<T> m_61709_() {
        return clazz;
    }

    /** getPossibleValues, in order. */
    public abstract List<T> m_6908_();

    public List<T> getPossibleValues() {
        return m_6908_();
    }

    /** getName(value). */
    public String m_6940_(T value) {
        return String.valueOf(value);
    }

    /** getValue(String). */
    public Optional<T> m_6215_(String text) {
        for (T value : m_6908_()) {
            if (m_6940_(value).equals(text)) {
                return Optional.of(value);
            }
        }
        return Optional.empty();
    }

    @Override
    public String toString() {
        return name;
    }
}
