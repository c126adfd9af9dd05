package com.welvatra.kaosmissions.block;

import com.welvatra.kaosmissions.KaosMissionsMod;
import com.welvatra.kaosmissions.registry.ModBlockEntities;
import com.welvatra.kaosmissions.registry.ModSounds;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Binds a Drop Box (or a relay mast) to its run. A box whose run is not live
 * removes itself on its first server tick after loading or rebinding; a box
 * on its fuse detonates when the fuse runs out.
 */
public class DropBoxBlockEntity extends BlockEntity {

    /** Fuse length in ticks, from {@link #detonate()} to the box being gone. */
    public static final int FUSE_TICKS = 60;

    /**
     * Null for an unbound box, which then removes itself on its first validation tick unless it is
     * fused.
     */
    @Nullable
    private UUID missionId;
    /** Not saved: every load or rebind checks again on the next server tick. */
    private boolean validated;
    /** Ticks left on the fuse; 0 when not fused. */
    private int fuse;

    public DropBoxBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlockEntities.DROP_BOX.get(), pos, state);
    }

    protected DropBoxBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Nullable
    public UUID missionId() {
        return missionId;
    }

    public void setMissionId(@Nullable UUID missionId) {
        this.missionId = missionId;
        // Clearing the flag makes the next server tick check the new run, not the old one.
        this.validated = false;
        m_6596_();
    }

    /** Writes {@link DropBoxBlock#ARMED} into the block state, so the light follows. */
    public void setArmed(boolean armed) {
        // The state is written only while the block there is still a Drop Box, which includes the
        // relay mast. Flag 3 updates neighbours and sends the change to clients.
        if (f_58857_ != null && f_58857_.m_8055_(f_58858_).m_60734_() instanceof DropBoxBlock) {
            f_58857_.m_7731_(f_58858_, f_58857_.m_8055_(f_58858_).m_61124_(DropBoxBlock.ARMED, armed), 3);
        }
    }

    /** The run is over: the box goes on its fuse ({@link DropBoxBlock#DONE}). */
    public void detonate() {
        // A second call while fused does nothing, so the fuse never restarts. 60 ticks is three
        // seconds at 20 ticks per second.
        if (fuse > 0 || f_58857_ == null || !(f_58857_.m_8055_(f_58858_).m_60734_() instanceof DropBoxBlock)) {
            return;
        }
        fuse = FUSE_TICKS;
        f_58857_.m_7731_(f_58858_, f_58857_.m_8055_(f_58858_).m_61124_(DropBoxBlock.DONE, true), 3);
        m_6596_();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, DropBoxBlockEntity box) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // The fuse is handled before validation, so a box whose run has already ended still counts
        // down.
        if (box.fuse > 0) {
            // A fused box is not revalidated away, so the detonation is always seen.
            if (--box.fuse == 0) {
                serverLevel.m_5594_(null, pos, ModSounds.BOX_DETONATE.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
                serverLevel.m_8767_(ParticleTypes.f_123812_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                        pos.m_123343_() + 0.5, 1, 0, 0, 0, 0);
                // Only the box goes; no terrain is broken and nothing drops.
                level.m_7471_(pos, false);
            }
            return;
        }
        if (box.validated) {
            return;
        }
        // The flag is set before the lookup, so a box that stays is not checked again every tick.
        box.validated = true;
        if (DropBoxBlock.missionOf(level, pos).isEmpty()) {
            KaosMissionsMod.LOGGER.debug("Drop Box at {} has no live mission ({}); removing", pos, box.missionId);
            level.m_7471_(pos, false);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (missionId != null) {
            tag.m_128362_("MissionId", missionId);
        }
        // The fuse is saved, so a box unloaded mid-fuse resumes counting; a missing tag reads 0,
        // meaning not fused.
        tag.m_128405_("Fuse", fuse);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing id reads as null, and the box is then removed on its next tick unless fused.
        this.missionId = tag.m_128403_("MissionId") ? tag.m_128342_("MissionId") : null;
        this.fuse = tag.m_128451_("Fuse");
        this.validated = false;
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag is the full saved tag, so clients receive the id and fuse along with the
        // chunk.
        return m_187482_();
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // Block updates send the same full tag to clients.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
