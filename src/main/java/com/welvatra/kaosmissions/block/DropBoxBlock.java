package com.welvatra.kaosmissions.block;

import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionState;
import com.welvatra.kaosmissions.mission.PayloadHandler;
import com.welvatra.kaosmissions.registry.ModBlockEntities;
import com.welvatra.kaosmissions.registry.ModSounds;

import java.util.Locale;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Drop Box: the end point of a run. The carrier inserts the payload here,
 * which arms the box and starts the uplink; when the run ends the box fuses
 * ({@link #DONE}) and detonates.
 */
public class DropBoxBlock extends BaseEntityBlock {

    /** Set once the payload is in and the uplink runs; the box glows brighter. */
    public static final BooleanProperty ARMED = BooleanProperty.m_61465_("armed");
    /** Set when the run is over and the box is on its fuse. */
    public static final BooleanProperty DONE = BooleanProperty.m_61465_("done");

    /** What an insert did; each has a {@code block.fok_kaos_missions.drop_box.<id>} message. */
    public enum InsertResult {
        /**
         * The checks in insert run in a fixed order, and the first that fails decides which result
         * the player sees.
         */
        OK,
        UPLINKING,
        NO_PAYLOAD,
        NO_MISSION,
        NOT_YOURS,
        NOT_CARRYING;

        /**
         * For example, NOT_YOURS gives the key "block.fok_kaos_missions.drop_box.not_yours".
         * Locale.ROOT keeps the key the same in every locale, and renaming a constant orphans its
         * lang entry.
         */
        public MutableComponent message() {
            return Component.m_237115_("block.fok_kaos_missions.drop_box." + name().toLowerCase(Locale.ROOT));
        }
    }

    public DropBoxBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New boxes start unarmed and off their fuse.
        m_49959_(f_49792_.m_61090_().m_61124_(ARMED, false).m_61124_(DONE, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ARMED, DONE);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DropBoxBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client; validation and the fuse need server mission data.
        return level.m_5776_() ? null
                : m_152132_(type, ModBlockEntities.DROP_BOX.get(),
                (l, p, s, box) -> DropBoxBlockEntity.serverTick(l, p, s, box));
    }

    /** Use inserts the payload; the result shows on the action bar. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                  InteractionHand hand, BlockHitResult hit) {
        // The client only reports success; the server makes every decision about the insert.
        if (level.m_5776_()) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            InsertResult result = insert(serverPlayer, pos);
            serverPlayer.m_5661_(result.message().m_130940_(
                    result == InsertResult.OK ? ChatFormatting.AQUA : ChatFormatting.GRAY), true);
            // The server consumes the use whatever the result, so a refused insert still shows its
            // message.
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    /**
     * Takes the run's payload from the player and starts the uplink. A box that
     * is already uplinking takes nothing more.
     */
    public static InsertResult insert(ServerPlayer player, BlockPos pos) {
        // UPLINKING is tested before carriesPayload, so an uplinking box reports that instead of
        // NOT_CARRYING.
        ServerLevel level = player.m_284548_();
        Optional<MissionRecord> mission = missionOf(level, pos);
        if (mission.isEmpty()) {
            return InsertResult.NO_MISSION;
        }
        MissionRecord record = mission.get();
        if (!record.involves(player.m_20148_())) {
            return InsertResult.NOT_YOURS;
        }
        if (record.state() == MissionState.UPLINK) {
            return InsertResult.UPLINKING;
        }
        if (!record.state().carriesPayload(record.type())) {
            return InsertResult.NOT_CARRYING;
        }
        // The payload is taken only after every check has passed; if this fails, nothing about the
        // run or box changes.
        if (!PayloadHandler.takePayload(player, record)) {
            return InsertResult.NO_PAYLOAD;
        }
        // The uplink starts even if the block entity is gone; only the armed light would then be
        // missing.
        MissionService.beginUplink(player.f_8924_, record, player);
        if (level.m_7702_(pos) instanceof DropBoxBlockEntity box) {
            box.setArmed(true);
        }
        level.m_5594_(null, pos, ModSounds.BOX_ARM.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
        return InsertResult.OK;
    }

    /** The live run bound to a box, if its block entity holds one. */
    public static Optional<MissionRecord> missionOf(Level level, BlockPos pos) {
        // Only a server level has mission data, so the client and unbound boxes always get empty.
        // The filter makes a box bound to a finished run read as NO_MISSION.
        if (level instanceof ServerLevel serverLevel
                && level.m_7702_(pos) instanceof DropBoxBlockEntity box
                && box.missionId() != null) {
            return MissionService.data(serverLevel.m_7654_()).byId(box.missionId())
                    .filter(r -> r.state().isLive());
        }
        return Optional.empty();
    }
}
