package com.welvatra.kaosmissions.block;

import com.welvatra.kaosmissions.compat.OutbreakCompat;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.item.MissionPayloadItem;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.registry.ModBlockEntities;
import com.welvatra.kaosmissions.registry.ModSounds;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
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
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Vector3f;

/**
 * The Salvage Node: an active mission's cargo rests inside it.
 *
 * <p>It cannot be broken by hand. A player on the mission extracts it by
 * holding Use, which runs a {@link SalvageChannel} that cracks the node in
 * stages ({@link #STAGE}) and extracts the cargo when the hold completes.
 */
public class SalvageNodeBlock extends BaseEntityBlock {

    /** Number of crack stages ({@code stage} 0..STAGES-1). */
    public static final int STAGES = 4;

    /**
     * Range 0..3 matches STAGES, so advance must be given a stage within 0..STAGES-1.
     */
    public static final IntegerProperty STAGE = IntegerProperty.m_61631_("stage", 0, STAGES - 1);

    private static final VoxelShape SHAPE = Block.m_49796_(1, 0, 1, 15, 14, 15);

    public SalvageNodeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New nodes start uncracked.
        m_49959_(f_49792_.m_61090_().m_61124_(STAGE, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(STAGE);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SalvageNodeBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client; mission validation needs server mission data.
        return level.m_5776_() ? null
                : m_152132_(type, ModBlockEntities.SALVAGE_NODE.get(),
                (l, p, s, node) -> SalvageNodeBlockEntity.serverTick(l, p, s, node));
    }

    /**
     * Holding Use starts or continues the extraction channel
     * ({@link SalvageChannel}); a player outside the mission is told the node
     * isn't theirs.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                  InteractionHand hand, BlockHitResult hit) {
        if (level.m_5776_()) {
            // The client reports success so the hand swings; the server decides the outcome.
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            SalvageChannel.HoldResult result = SalvageChannel.hold(serverPlayer, pos);
            if (result == SalvageChannel.HoldResult.NOT_YOURS) {
                serverPlayer.m_5661_(Component.m_237115_(
                        "block.fok_kaos_missions.salvage_node.not_yours").m_130940_(ChatFormatting.RED), true);
            }
            // CONSUME for every server player, even with no mission, so the click is not passed on
            // to the item in hand.
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    /** Unbreakable by hand: mining never makes progress. */
    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Zero destroy progress means mining never advances, whatever the tool.
        return 0f;
    }

    /** Left-clicking a mission node explains how to extract it, or that it isn't yours. */
    @Override
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
        if (level.m_5776_() || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        Optional<MissionRecord> mission = missionOf(level, pos);
        if (mission.isEmpty()) {
            return;
        }
        if (!mission.get().involves(player.m_20148_())) {
            serverPlayer.m_5661_(Component.m_237115_(
                    "block.fok_kaos_missions.salvage_node.not_yours").m_130940_(ChatFormatting.RED), true);
            return;
        }
        serverPlayer.m_5661_(Component.m_237110_(
                "block.fok_kaos_missions.salvage_node.hint", MissionsConfig.NODE_SALVAGE_SECONDS.get())
                .m_130940_(ChatFormatting.GOLD), true);
    }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player,
                                        boolean willHarvest, FluidState fluid) {
        // Returning false keeps the block in place even if a break gets this far.
        return false;
    }

    /** Set the crack stage and play the stage effects. */
    public static void advance(ServerLevel level, BlockPos pos, BlockState state, int newStage) {
        level.m_7731_(pos, state.m_61124_(STAGE, newStage), 3);
        stageEffects(level, pos);
    }

    /** Sound, particles and a noise pulse for a crack stage. */
    private static void stageEffects(ServerLevel level, BlockPos pos) {
        level.m_5594_(null, pos, ModSounds.NODE_CRACK.get(), SoundSource.BLOCKS, 0.8f, 0.6f);
        level.m_8767_(ParticleTypes.f_123797_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.8, pos.m_123343_() + 0.5,
                24, 0.4, 0.3, 0.4, 0.15);
        // Each stage is also an audible noise pulse for the Outbreak compat.
        OutbreakCompat.noisePulse(level, pos, MissionsConfig.NODE_STAGE_NOISE_LEVEL.get());
    }

    /**
     * Extraction finished: removes the node, starts the return leg, hands over
     * (or drops) the Tech Core and places the return box. The mission fails
     * if no return box can be placed.
     */
    public static void extract(ServerPlayer player, ServerLevel level, BlockPos pos, MissionRecord record) {
            // Final stage effects mark completion, because tick skips the stage update on the
            // extraction tick.
            stageEffects(level, pos);
            level.m_5594_(null, pos, ModSounds.NODE_EXTRACT.get(), SoundSource.BLOCKS, 1.0f, 1.3f);
            level.m_8767_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                    30, 0.3, 0.5, 0.3, 0.05);
            // The node is removed before the return leg begins, so a failure below still leaves no
            // node.
            level.m_7471_(pos, false);

        // On failure the mission fails and no Core is issued or dropped.
        if (!MissionService.beginReturn(player.f_8924_, record)) {
            MissionService.fail(player.f_8924_, record,
                    "no return box site", Component.m_237115_(
                    "mission.fok_kaos_missions.failed.reason.no_site"));
            return;
        }

        // If the payload can't be issued to the player, drop the Tech Core
            // at the node instead.
        if (!com.welvatra.kaosmissions.mission.PayloadHandler.issuePayload(player, record)) {
                ItemStack core = MissionPayloadItem.create(record.type(), record.id());
                ItemEntity dropped = new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                        pos.m_123343_() + 0.5, core);
                // Short pickup delay before the dropped Core can be collected.
                dropped.m_32010_(10);
                level.m_7967_(dropped);
                long now = level.m_46467_();
                // Issued and last-held times both come from the level's game time.
                record.setCargoIssuedAt(now);
                // The dropped Core counts as held from now on.
                record.setCargoLastHeldAt(now);
                player.m_5661_(Component.m_237115_("block.fok_kaos_missions.salvage_node.core_dropped").m_130940_(ChatFormatting.YELLOW), true);
            }

        // A null box position skips placement and is not treated as a failure.
        if (record.boxPos() != null
                    && !com.welvatra.kaosmissions.mission.BlockRemovals.placeBox(level, record.boxPos(), record)) {
            MissionService.fail(player.f_8924_, record,
                    "could not place the return box", Component.m_237115_(
                    "mission.fok_kaos_missions.failed.reason.no_site"));
            return;
        }

        // Mark the mission data dirty so the new state and box position are saved.
        MissionService.data(player.f_8924_).m_77762_();
        // Share the drop box location through the Xaero's compat, labelled with the mission type.
        if (record.boxPos() != null) {
            com.welvatra.kaosmissions.compat.XaeroCompat.shareCell(player,
                    record.type().displayName().getString() + " drop box", record.boxPos());
        }

        player.m_5661_(Component.m_237115_(
                "block.fok_kaos_missions.salvage_node.extracted").m_130940_(ChatFormatting.GOLD), true);
    }

    /** Pale-cyan dust used by the client-side idle shimmer. */
    private static final DustParticleOptions CORE_DUST =
            new DustParticleOptions(new Vector3f(0.35f, 0.95f, 0.85f), 0.8f);

    /**
     * Idle shimmer, client-only: dust motes around the core that grow with each
     * crack stage, an occasional glint, and dust leaking from cracked nodes.
     */
    @OnlyIn(Dist.CLIENT)
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        int stage = state.m_61143_(STAGE);
        // The seam drops two pixels per stage: height 16/16 at stage 0 and 10/16 at stage 3.
        double y = pos.m_123342_() + (16 - 2 * stage) / 16.0; // seam height tracks the cracks
        int bursts = 1 + stage;
        for (int i = 0; i < bursts; i++) {
            if (random.m_188503_(3) == 0) {
                level.m_7106_(CORE_DUST,
                        pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.5, y + random.m_188500_() * 0.3,
                        pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.5,
                        0, 0.02 + random.m_188500_() * 0.02, 0);
            }
        }
        // occasional glint, more frequent at higher stages
        if (random.m_188503_(12 - 2 * stage) == 0) {
            level.m_7106_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.3,
                    y + 0.1, pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.3, 0, 0.03, 0);
        }
        // cracked nodes leak dust around the block
        if (stage > 0 && random.m_188503_(8) == 0) {
                level.m_7106_(CORE_DUST, pos.m_123341_() + random.m_188500_(),
                        pos.m_123342_() + 0.2 + random.m_188500_() * 0.5,
                        pos.m_123343_() + random.m_188500_(), 0, 0.01, 0);
            }
    }

    /** The live mission behind an exposed node, if the block entity still holds one. */
    public static Optional<MissionRecord> missionOf(Level level, BlockPos pos) {
        // Empty on the client and for nodes without a bound mission; finished missions count as
        // empty too.
        if (level instanceof ServerLevel serverLevel
                && level.m_7702_(pos) instanceof SalvageNodeBlockEntity node
                && node.missionId() != null) {
            return MissionService.data(serverLevel.m_7654_()).byId(node.missionId())
                    .filter(r -> r.state().isLive());
        }
        return Optional.empty();
    }
}
