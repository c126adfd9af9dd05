// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagData;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla blocks the mod and the flat world use; each registers itself under minecraft:<id>. */
public final class Blocks {
    private Blocks() {}

    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.m_284310_().air()));
    public static final Block f_50069_ = register("stone", new Block(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.STONE).m_60913_(1.5f, 6.0f).m_60999_()));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.GRASS).m_60978_(0.6f).m_60918_(SoundType.GRASS)));
    public static final Block DIRT = register("dirt", new Block(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.GRASS).m_60978_(0.5f).m_60918_(SoundType.GRASS)));
    /**
     * Water is a plain Block here; Minecraft's is a LiquidBlock with a fluid state.
     */
    public static final Block f_49990_ = register("water", new Block(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.WATER).m_60978_(100.0f).liquid()));
    public static final Block f_50087_ = register("chest", new ChestBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.WOOD).m_60978_(2.5f).m_60918_(SoundType.WOOD)));

    static {
        // Vanilla tag entries of these blocks (tag JSON files on the classpath add to them).
        TagData.add(BlockTags.f_144282_, new ResourceLocation("stone"));
        TagData.add(TagKey.m_203882_(Registries.BLOCK, new ResourceLocation("mineable/shovel")),
                new ResourceLocation("dirt"), new ResourceLocation("grass_block"));
        TagData.add(TagKey.m_203882_(Registries.BLOCK, new ResourceLocation("mineable/axe")),
                new ResourceLocation("chest"));
    }

    private static Block register(String id, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation(id), block);
        return block;
    }
}
