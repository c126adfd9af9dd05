// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.block;

/** A block's sound group (only volume and pitch are kept; sounds are not played here). */
public class SoundType {
    public static final SoundType STONE = new SoundType("stone", 1.0f, 1.0f);
    public static final SoundType f_56743_ = new SoundType("metal", 1.0f, 1.5f);
    public static final SoundType f_56725_ = new SoundType("netherite_block", 1.0f, 1.0f);
    public static final SoundType WOOD = new SoundType("wood", 1.0f, 1.0f);
    public static final SoundType GRASS = new SoundType("grass", 1.0f, 1.0f);

    private final String name;
    public final float f_56731_;
    public final float f_56732_;

    public SoundType(String name, float volume, float pitch) {
        this.name = name;
        this.f_56731_ = volume;
        this.f_56732_ = pitch;
    }

    @Override
    public String toString() {
        return "SoundType{" + name + "}";
    }
}
