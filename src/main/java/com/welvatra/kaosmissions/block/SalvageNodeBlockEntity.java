/*
 * Binds a Salvage Node to a mission id, saves it under MissionId and sends it to clients with the
 * block's update data. Setting or loading the id clears validated, so the next server tick looks
 * the mission up once and removes the block when no live mission matches.
 */
package com.welvatra.kaosmissions.block;

import com.welvatra.kaosmissions.KaosMissionsMod;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.registry.ModBlockEntities;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Binds an exposed Salvage Node to its mission. A node whose mission is not
 * live removes itself on its first server tick after loading or rebinding.
 */
public class SalvageNodeBlockEntity extends BlockEntity {

    @Nullable
    private UUID missionId;
    /**
     * False until the first server tick after a bind or load has checked the mission.
     */
    private boolean validated;

    public SalvageNodeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SALVAGE_NODE.get(), pos, state);
    }

    @Nullable
    public UUID missionId() {
        return missionId;
    }

    public void setMissionId(@Nullable UUID missionId) {
        this.missionId = missionId;
        this.validated = false;
        m_6596_();
    }

    /**
     * Runs every tick but acts once per bind, because validated is set before the lookup. A null
     * id counts as not live.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, SalvageNodeBlockEntity node) {
        if (node.validated || !(level instanceof ServerLevel serverLevel)) {
            return;
        }
        node.validated = true;
        boolean live = node.missionId != null
                && MissionService.data(serverLevel.m_7654_()).byId(node.missionId)
                        .filter(r -> r.state().isLive())
                        .isPresent();
        if (!live) {
            KaosMissionsMod.LOGGER.debug("Salvage Node at {} has no live mission ({}); removing", pos, node.missionId);
            // Passing false to removal means the block is removed without being dropped or broken
            // by a player.
            level.m_7471_(pos, false);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (missionId != null) {
            tag.m_128362_("MissionId", missionId);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without MissionId leaves the node unbound, so the next tick removes it.
        this.missionId = tag.m_128403_("MissionId") ? tag.m_128342_("MissionId") : null;
        this.validated = false;
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag reuses the saved data, so clients also get MissionId.
        return m_187482_();
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
