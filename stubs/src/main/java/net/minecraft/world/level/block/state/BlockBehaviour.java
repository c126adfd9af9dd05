// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Per-state block behaviour; Block extends it and blocks override the SRG-named methods. */
public abstract class BlockBehaviour {
    protected final BlockBehaviour.Properties f_60439_;

    protected BlockBehaviour(BlockBehaviour.Properties properties) {
        this.f_60439_ = properties;
    }

    /** Stand-in: the settings this block was built with. */
    public BlockBehaviour.Properties properties() {
        return f_60439_;
    }

    /** getShape: outline shape (full cube by default). */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    /** getCollisionShape: the outline shape when the block has collision, else empty. */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_60439_.hasCollision ? m_5940_(state, level, pos, context) : Shapes.empty();
    }

    /** getRenderShape. */
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** use: right-click on the block. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** getDestroyProgress: share of the block broken per tick (0 when unbreakable). */
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float hardness = f_60439_.destroyTime;
        if (hardness < 0) {
            return 0f;
        }
        if (hardness == 0) {
            return 1f;
        }
        // This always divides by 30 and ignores the player; Minecraft multiplies by the player's
        // mining speed and divides by 100 when the tool cannot harvest the block. Hardness 1.5
        // gives 1/1.5/30, about 0.022 per tick.
        return 1f / hardness / 30f;
    }

    public float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        return m_5880_(state, player, level, pos);
    }

    /** attack: left-click on the block. */
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
    }

    /** getFluidState of a state of this block. */
    public FluidState m_5888_(BlockState state) {
        return f_60439_.liquid ? Fluids.WATER.defaultFluidState() : Fluids.EMPTY.defaultFluidState();
    }

    /** onPlace: after the level stored this state. */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    /** onRemove: after the level replaced this state. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
    }

    /** animateTick (client). */
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    /** Block settings builder. */
    public static class Properties {
        MapColor mapColor = MapColor.NONE;
        float destroyTime;
        float explosionResistance;
        PushReaction pushReaction = PushReaction.NORMAL;
        boolean hasCollision = true;
        boolean noLootTable;
        boolean isAir;
        boolean replaceable;
        boolean liquid;
        boolean requiresCorrectToolForDrops;

        protected Properties() {
        }

        /** Stand-in: whether noLootTable() was set. */
        public boolean noLootTableFlag() {
            return noLootTable;
        }

        /** of. */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** mapColor. */
        public Properties m_284180_(MapColor color) {
            this.mapColor = color;
            return this;
        }

        /** strength(destroyTime, explosionResistance). */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0f, explosionResistance);
            return this;
        }

        /** strength(both). */
        public Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        /** sound. */
        public Properties m_60918_(SoundType sound) {
            // The sound is dropped here; Minecraft stores it as the block's sound type.
            return this;
        }

        /** lightLevel. */
        public Properties m_60953_(ToIntFunction<BlockState> light) {
            // The light function is ignored here; Minecraft stores it as the block's light
            // emission.
            return this;
        }

        /** pushReaction. */
        public Properties m_278166_(PushReaction reaction) {
            this.pushReaction = reaction;
            return this;
        }

        /** noLootTable. */
        public Properties m_222994_() {
            this.noLootTable = true;
            return this;
        }

        /** noOcclusion. */
        public Properties m_60955_() {
            // This does nothing here; Minecraft marks the block as not occluding.
            return this;
        }

        /** noCollission. */
        public Properties m_60910_() {
            this.hasCollision = false;
            return this;
        }

        /** requiresCorrectToolForDrops. */
        public Properties m_60999_() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        /** Stand-in: an air block (no collision, replaceable, no drops). */
        public Properties air() {
            this.isAir = true;
            this.replaceable = true;
            this.noLootTable = true;
            return m_60910_();
        }

        /** Stand-in: a fluid block (water source). */
        public Properties liquid() {
            this.liquid = true;
            this.replaceable = true;
            this.noLootTable = true;
            return m_60910_();
        }
    }

    /** Per-state view of the block's behaviour; BlockState extends it. */
    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        protected BlockState asState() {
            return (BlockState) this;
        }

        private Properties props() {
            return f_61112_.properties();
        }

        /** getBlock. */
        public Block m_60734_() {
            return f_61112_;
        }

        public Block getBlock() {
            return m_60734_();
        }

        /** is(Block). */
        public boolean m_60713_(Block block) {
            return f_61112_ == block;
        }

        public boolean is(Block block) {
            return m_60713_(block);
        }

        /** is(TagKey): block tag membership from the tag JSON files. */
        public boolean m_204336_(TagKey<Block> tag) {
            net.minecraft.resources.ResourceLocation id =
                    net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(f_61112_);
            return id != null && tag.contains(id);
        }

        /** isAir. */
        public boolean m_60795_() {
            return props().isAir;
        }

        public boolean isAir() {
            return m_60795_();
        }

        /** getCollisionShape(level, pos). */
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            return f_61112_.m_5939_(asState(), level, pos, CollisionContext.empty());
        }

        /** getFluidState. */
        public FluidState m_60819_() {
            return f_61112_.m_5888_(asState());
        }

        /** canBeReplaced. */
        public boolean m_247087_() {
            return props().replaceable;
        }

        /** Stand-in: blocks movement (has a collision shape and is no fluid). */
        public boolean blocksMotion() {
            return props().hasCollision && !props().liquid;
        }
    }
}
