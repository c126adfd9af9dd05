// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Block tags the mod tests. Contents come from tag JSON on the classpath plus the plain vanilla entries added here. */
public final class BlockTags {
    public static final TagKey<Block> f_13035_ = create("leaves");
    public static final TagKey<Block> LEAVES = f_13035_;
    public static final TagKey<Block> f_13106_ = create("logs");
    public static final TagKey<Block> LOGS = f_13106_;
    public static final TagKey<Block> f_144282_ = create("mineable/pickaxe");

    static {
        for (String wood : new String[] {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry"}) {
            TagData.add(LEAVES, new ResourceLocation(wood + "_leaves"));
            TagData.add(LOGS, new ResourceLocation(wood + "_log"), new ResourceLocation(wood + "_wood"));
        }
        TagData.add(LEAVES, new ResourceLocation("azalea_leaves"), new ResourceLocation("flowering_azalea_leaves"));
    }

    private BlockTags() {
    }

    private static TagKey<Block> create(String name) {
        return TagKey.m_203882_(Registries.BLOCK, new ResourceLocation(name));
    }
}
