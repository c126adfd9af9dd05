// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Extra data and behaviour stored with one block. */
public class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    protected boolean f_58859_;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
    }

    /** getType. */
    public BlockEntityType<?> m_58903_() {
        return type;
    }

    /** setLevel. */
    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    /** getBlockPos. */
    public BlockPos m_58899_() {
        return f_58858_;
    }

    /** isRemoved. */
    public boolean m_58901_() {
        return f_58859_;
    }

    /** setRemoved. */
    public void m_7651_() {
        this.f_58859_ = true;
    }

    /** setChanged: marks the owning chunk as changed, so it is written at the next save. */
    public void m_6596_() {
        // This only flags the chunk as unsaved; Minecraft also updates neighbouring comparators.
        if (f_58857_ != null) {
            net.minecraft.world.level.chunk.LevelChunk chunk =
                    f_58857_.loadedChunk(f_58858_.m_123341_() >> 4, f_58858_.m_123343_() >> 4);
            if (chunk != null) {
                chunk.m_8092_(true);
            }
        }
    }

    /** load: read custom data. */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveAdditional: write custom data. */
    protected void m_183515_(CompoundTag tag) {
    }

    /** saveWithoutMetadata: a new tag filled by saveAdditional. */
    public final CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** saveWithFullMetadata: saveAdditional plus id and position. */
    public final CompoundTag m_187480_() {
        CompoundTag tag = m_187482_();
        net.minecraft.resources.ResourceLocation id =
                net.minecraftforge.registries.ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(type);
        // A type with no registry key just loses its id here; Minecraft throws instead.
        if (id != null) {
            tag.m_128359_("id", id.toString());
        }
        tag.m_128405_("x", f_58858_.m_123341_());
        tag.m_128405_("y", f_58858_.m_123342_());
        tag.m_128405_("z", f_58858_.m_123343_());
        return tag;
    }

    /** getUpdateTag: sent to clients when the chunk is sent. */
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    /** getUpdatePacket: sent to clients on block updates (none by default). */
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }
}
