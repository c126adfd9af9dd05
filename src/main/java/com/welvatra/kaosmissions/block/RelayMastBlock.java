/*
 * Makes the relay mast a Drop Box variant. It keeps the parent's armed and done states and its
 * mission binding. It creates a RelayMastBlockEntity and ticks it through the shared Drop Box
 * server tick. A right-click goes to RelayService.useMast with the held stack instead of inserting
 * a payload.
 */
package com.welvatra.kaosmissions.block;

import com.welvatra.kaosmissions.registry.ModBlockEntities;
import com.welvatra.kaosmissions.relay.RelayService;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The relay mast a relay run deploys: a Drop Box that is repaired, armed early
 * or read at, rather than fed a payload.
 */
public class RelayMastBlock extends DropBoxBlock {

    public RelayMastBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // The entity subtype carries the RELAY_MAST type, which the ticker below matches against.
        return new RelayMastBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker is server-only as in the parent but keyed to RELAY_MAST; m_152132_ gives no
        // ticker on a type mismatch, so the parent's DROP_BOX check would leave the mast unticked.
        return level.m_5776_() ? null
                : m_152132_(type, ModBlockEntities.RELAY_MAST.get(),
                (l, p, s, mast) -> DropBoxBlockEntity.serverTick(l, p, s, mast));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                  InteractionHand hand, BlockHitResult hit) {
        if (level.m_5776_()) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            // RelayService decides what the use does from the held stack; unlike the Drop Box, no
            // result message is sent from here.
            RelayService.useMast(serverPlayer, pos, player.m_21120_(hand));
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }
}
