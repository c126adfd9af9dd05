// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.registries.ForgeRegistries;

/** A full chunk that lives in a level. */
public class LevelChunk extends ChunkAccess {
    final Level f_62776_;
    private boolean unsaved;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.f_62776_ = level;
    }

    /** getLevel. */
    public Level m_62953_() {
        return f_62776_;
    }

    /** Stand-in: recompute every heightmap from the sections (after generation). */
    public void primeHeightmaps() {
        for (Heightmap.Types type : Heightmap.Types.values()) {
            m_6005_(type).prime();
        }
    }

    /**
     * setBlockState: store the state, update heightmaps and the block entity. Returns the previous
     * state, or null when nothing changed.
     */
    @Nullable
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean movedByPiston) {
        int y = pos.m_123342_();
        if (m_151562_(y)) {
            return null;
        }
        int lx = pos.m_123341_() & 15;
        int lz = pos.m_123343_() & 15;
        LevelChunkSection section = f_187612_[m_151564_(y)];
        BlockState old = section.m_62991_(lx, y & 15, lz, state, false);
        if (old == state) {
            return null;
        }
        unsaved = true;
        // Every heightmap kind here is updated and no light work is done, whereas Minecraft's own
        // setBlockState updates only MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES, OCEAN_FLOOR and
        // WORLD_SURFACE, and tells the light engine when the section becomes or stops being all
        // air.
        for (Heightmap.Types type : Heightmap.Types.values()) {
            m_6005_(type).m_64249_(lx, y, lz, state);
        }
        BlockPos key = pos.m_7949_();
        Block oldBlock = old.m_60734_();
        Block newBlock = state.m_60734_();
        if (!f_62776_.m_5776_()) {
            oldBlock.m_6810_(old, f_62776_, key, state, movedByPiston);
        }
        BlockEntity existing = f_187610_.get(key);
        if (existing != null && (oldBlock != newBlock || !(newBlock instanceof EntityBlock)
                || !existing.m_58903_().m_155262_(state))) {
            existing.m_7651_();
            f_187610_.remove(key);
            existing = null;
        }
        // A block entity kept from before is not given the new state here; Minecraft's
        // setBlockState calls setBlockState on it and refreshes its ticker.
        if (newBlock instanceof EntityBlock entityBlock && existing == null) {
            BlockEntity created = entityBlock.m_142194_(key, state);
            if (created != null) {
                created.m_142339_(f_62776_);
                f_187610_.put(key, created);
            }
        }
        if (!f_62776_.m_5776_()) {
            newBlock.m_6807_(state, f_62776_, key, old, movedByPiston);
        }
        return old;
    }

    /** setUnsaved: whether the chunk changed since it was generated, loaded or saved. */
    public void m_8092_(boolean value) {
        this.unsaved = value;
    }

    /** isUnsaved. */
    public boolean m_6344_() {
        return unsaved;
    }

    /**
     * Stand-in: the chunk as NBT. Each section with blocks keeps a palette (block id + properties) and
     * one palette index per block; block entities are stored through saveWithFullMetadata.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public CompoundTag saveToTag() {
        ListTag sections = new ListTag();
        for (int i = 0; i < f_187612_.length; i++) {
            LevelChunkSection section = f_187612_[i];
            if (section.m_188008_()) {
                continue;
            }
            List<BlockState> palette = new ArrayList<>();
            Map<BlockState, Integer> indexes = new HashMap<>();
            int[] data = new int[4096];
            for (int n = 0; n < 4096; n++) {
                data[n] = indexes.computeIfAbsent(section.m_62982_(n & 15, n >> 8, n >> 4 & 15), st -> {
                    palette.add(st);
                    return palette.size() - 1;
                });
            }
            ListTag paletteTag = new ListTag();
            for (BlockState st : palette) {
                CompoundTag entry = new CompoundTag();
                entry.m_128359_("Name", String.valueOf(ForgeRegistries.BLOCKS.getKey(st.m_60734_())));
                CompoundTag properties = new CompoundTag();
                st.m_61148_().forEach((property, value) ->
                        properties.m_128359_(property.getName(), ((Property) property).m_6940_((Comparable) value)));
                entry.m_128365_("Properties", properties);
                paletteTag.add(entry);
            }
            CompoundTag sectionTag = new CompoundTag();
            sectionTag.m_128405_("Y", i);
            sectionTag.m_128365_("Palette", paletteTag);
            if (palette.size() > 1) {
                sectionTag.putIntArray("Data", data);
            }
            sections.add(sectionTag);
        }
        ListTag blockEntities = new ListTag();
        for (BlockEntity blockEntity : f_187610_.values()) {
            blockEntities.add(blockEntity.m_187480_());
        }
        CompoundTag root = new CompoundTag();
        root.m_128405_("xPos", f_187604_.f_45578_);
        root.m_128405_("zPos", f_187604_.f_45579_);
        root.m_128365_("Sections", sections);
        root.m_128365_("BlockEntities", blockEntities);
        return root;
    }

    /** Stand-in: fill this (all-air) chunk from saveToTag's NBT; no block callbacks run. */
    public void loadFromTag(CompoundTag root) {
        ListTag sections = root.m_128437_("Sections", Tag.TAG_COMPOUND);
        for (int s = 0; s < sections.size(); s++) {
            CompoundTag sectionTag = sections.getCompound(s);
            ListTag paletteTag = sectionTag.m_128437_("Palette", Tag.TAG_COMPOUND);
            BlockState[] palette = new BlockState[paletteTag.size()];
            for (int p = 0; p < palette.length; p++) {
                palette[p] = readState(paletteTag.getCompound(p));
            }
            int[] data = sectionTag.getIntArray("Data");
            LevelChunkSection section = new LevelChunkSection(palette[0]);
            for (int n = 0; n < data.length; n++) {
                section.m_62991_(n & 15, n >> 8, n >> 4 & 15, palette[data[n]], false);
            }
            f_187612_[sectionTag.m_128451_("Y")] = section;
        }
        primeHeightmaps();
        ListTag blockEntities = root.m_128437_("BlockEntities", Tag.TAG_COMPOUND);
        for (int i = 0; i < blockEntities.size(); i++) {
            CompoundTag tag = blockEntities.getCompound(i);
            BlockPos pos = new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z"));
            BlockState state = m_8055_(pos);
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                BlockEntity blockEntity = entityBlock.m_142194_(pos, state);
                if (blockEntity != null) {
                    blockEntity.m_142339_(f_62776_);
                    blockEntity.m_142466_(tag);
                    f_187610_.put(pos, blockEntity);
                }
            }
        }
        unsaved = false;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState readState(CompoundTag entry) {
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(entry.m_128461_("Name")));
        if (block == null) {
            return Blocks.f_50016_.m_49966_();
        }
        BlockState state = block.m_49966_();
        CompoundTag properties = entry.m_128469_("Properties");
        for (String name : properties.m_128431_()) {
            Property property = block.m_49965_().m_61081_(name);
            if (property != null) {
                java.util.Optional<Comparable> value = property.m_6215_(properties.m_128461_(name));
                if (value.isPresent()) {
                    state = (BlockState) state.m_61124_(property, value.get());
                }
            }
        }
        return state;
    }
}
