package com.welvatra.kaosmissions.block;

import com.welvatra.kaosmissions.ambush.FightDirector;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionState;
import com.welvatra.kaosmissions.network.ModNetworking;
import com.welvatra.kaosmissions.registry.ModSounds;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The server-side extraction channel: a hold on a Salvage Node, counted out in
 * server ticks. A hit ({@link #cancel}), a released click, or moving out of
 * reach or into another dimension ({@link #tick}) seals the node back to
 * stage 0.
 *
 * <p>One channel per player, keyed by player id. Channels live only in memory.
 */
@Mod.EventBusSubscriber(modid = "fok_kaos_missions", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SalvageChannel {

    private SalvageChannel() {}

    /** Ticks the hold button goes quiet before a click reads as released. */
    public static final int RELEASE_GRACE_TICKS = 12;

    /**
     * Squared so the reach check compares against a squared distance without a square root: 6
     * blocks from the node's centre.
     */
    private static final double MAX_DISTANCE_SQ = 6.0 * 6.0;

    public enum HoldResult { STARTED, HOLDING, NOT_YOURS, NO_MISSION }

    public enum Interrupt {
        HIT, RELEASED, MOVED;

        Component message() {
            return Component.m_237115_("block.fok_kaos_missions.salvage_node.interrupted." + name().toLowerCase(Locale.ROOT))
                    .m_130940_(ChatFormatting.RED);
        }
    }

    /**
     * Per-player hold state. heldTicks counts progress; sinceLastHold counts ticks since the last
     * Use packet and is reset to 0 by hold.
     */
    private static final class Channel {
        final UUID missionId;
        final ResourceKey<Level> dimension;
        final BlockPos pos;
        int heldTicks;
        int sinceLastHold;

        Channel(UUID missionId, ResourceKey<Level> dimension, BlockPos pos) {
            this.missionId = missionId;
            this.dimension = dimension;
            this.pos = pos;
        }
    }

    /**
     * Plain HashMap with no locking: it is only touched from the server thread's event handlers
     * and tick, and is lost on restart.
     */
    private static final Map<UUID, Channel> CHANNELS = new HashMap<>();

    public static int totalTicks() {
        // Config seconds to server ticks at 20 per second, e.g. 5 seconds gives 100 ticks.
        return MissionsConfig.NODE_SALVAGE_SECONDS.get() * 20;
    }

    /**
     * One Use tick: start the channel or keep it alive. Starting a channel on
     * an OUTBOUND mission moves it to EXTRACTING and tries to start the node
     * fight.
     */
    public static HoldResult hold(ServerPlayer player, BlockPos pos) {
        Optional<MissionRecord> mission = SalvageNodeBlock.missionOf(player.m_9236_(), pos);
        if (mission.isEmpty()) {
            return HoldResult.NO_MISSION;
        }
        MissionRecord record = mission.get();
        if (!record.involves(player.m_20148_())) {
            return HoldResult.NOT_YOURS;
        }
        // The channel is kept only when mission, position and dimension all match; any mismatch
        // replaces it with a fresh channel at zero ticks, without sealing the old node.
        Channel active = CHANNELS.get(player.m_20148_());
        if (active != null && active.missionId.equals(record.id()) && active.pos.equals(pos)
                && active.dimension.equals(player.m_9236_().m_46472_())) {
            active.sinceLastHold = 0;
            return HoldResult.HOLDING;
        }
        // Replacing the entry drops any previous channel's progress, so switching nodes restarts
        // the hold from zero.
        CHANNELS.put(player.m_20148_(), new Channel(record.id(), player.m_9236_().m_46472_(), pos));
        // firstHit acts only on OUTBOUND missions, so later restarts of the channel do not move
        // the state or start the fight again.
        firstHit(player, record);
        player.m_5661_(Component.m_237110_(
                "block.fok_kaos_missions.salvage_node.hint", MissionsConfig.NODE_SALVAGE_SECONDS.get())
                .m_130940_(ChatFormatting.GOLD), true);
        ModNetworking.syncMission(player);
        return HoldResult.STARTED;
    }

    private static void firstHit(ServerPlayer player, MissionRecord record) {
        if (record.state() != MissionState.OUTBOUND) {
            return;
        }
        record.setState(MissionState.EXTRACTING);
        // Marks the mission data dirty so the EXTRACTING state is saved.
        MissionService.data(player.f_8924_).m_77762_();
        player.m_5661_(Component.m_237115_(
                "block.fok_kaos_missions.salvage_node.started").m_130940_(ChatFormatting.GOLD), false);
        FightDirector.tryStartNodeFight(player, record);
    }

    public static boolean holding(ServerPlayer player) {
        return CHANNELS.containsKey(player.m_20148_());
    }

    /** Seconds left on the current channel, or empty when idle. */
    public static OptionalInt secondsLeft(ServerPlayer player) {
        Channel channel = CHANNELS.get(player.m_20148_());
        if (channel == null) {
            return OptionalInt.empty();
        }
        // Rounds up to whole seconds: 100 total and 81 held gives (19 + 19) / 20 = 1, not 0; max
        // keeps it from going negative.
        return OptionalInt.of(Math.max(0, (totalTicks() - channel.heldTicks + 19) / 20));
    }

    /** Drop the player's channel, reset the node to stage 0 and say why. */
    public static void cancel(ServerPlayer player, Interrupt why) {
        // remove before the null check makes a second cancel a no-op, so a hit on a player with no
        // channel sends no message.
        Channel channel = CHANNELS.remove(player.m_20148_());
        if (channel == null) {
            return;
        }
        ServerLevel level = player.f_8924_.m_129880_(channel.dimension);
        // Only touches the node when its chunk is loaded, so cancelling never loads a chunk.
        if (level != null && level.m_46749_(channel.pos)) {
            BlockState state = level.m_8055_(channel.pos);
            if (state.m_60734_() instanceof SalvageNodeBlock && state.m_61143_(SalvageNodeBlock.STAGE) != 0) {
                level.m_7731_(channel.pos, state.m_61124_(SalvageNodeBlock.STAGE, 0), 3);
                level.m_5594_(null, channel.pos, ModSounds.NODE_CRACK.get(), SoundSource.BLOCKS, 0.5f, 0.4f);
            }
        }
        player.m_5661_(why.message(), true);
        ModNetworking.syncMission(player);
    }

    /**
     * Advances every channel by one tick: cracks the node in stages, reports
     * progress each second, detects interruption, and extracts when the hold
     * completes.
     */
    public static void tick(MinecraftServer server) {
        // Skips the config lookup and iteration on ticks when nobody is channelling.
        if (CHANNELS.isEmpty()) {
            return;
        }
        // Read once per tick so every channel uses the same total even if the config value
        // changes.
        final int total = totalTicks();
        Iterator<Map.Entry<UUID, Channel>> it = CHANNELS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Channel> entry = it.next();
            Channel channel = entry.getValue();
            ServerPlayer player = MissionService.playerResolver.apply(server, entry.getKey());
            Optional<MissionRecord> record = MissionService.data(server).byId(channel.missionId)
                    .filter(r -> r.state().isLive());
            ServerLevel level = server.m_129880_(channel.dimension);
            // Any of these leaves nothing to seal or tell, so the entry is dropped silently
            // without a reset or message.
            if (player == null || !player.m_6084_() || record.isEmpty() || level == null
                    || !level.m_46749_(channel.pos)
                    || !(level.m_8055_(channel.pos).m_60734_() instanceof SalvageNodeBlock)) {
                // Mission over, block gone, or the holder gone: just drop the channel.
                it.remove();
                continue;
            }
            // Same dimension and within reach: the hold continues unless the input has gone
            // silent.
            if (player.m_9236_().m_46472_().equals(channel.dimension)
                    && player.m_20238_(Vec3.m_82512_(channel.pos)) <= MAX_DISTANCE_SQ) {
                // Fresh hold packets keep sinceLastHold at zero from
                // hold(...) onward, so this counter reads as input *silence*.
                if (++channel.sinceLastHold > RELEASE_GRACE_TICKS) {
                    // Removed through the iterator before sealAndTell so the map is not modified
                    // outside it during iteration.
                    it.remove();
                    sealAndTell(player, channel, level, Interrupt.RELEASED);
                    continue;
                }
            } else {
                it.remove();
                sealAndTell(player, channel, level, Interrupt.MOVED);
                continue;
            }
            // Progress advances only after the reach and release checks pass, so a tick spent out
            // of reach earns nothing.
            channel.heldTicks++;
            BlockState state = level.m_8055_(channel.pos);
            // Completion is checked before the stage update, so the last crack stage never plays
            // on the extraction tick.
            if (channel.heldTicks >= total) {
                it.remove();
                SalvageNodeBlock.extract(player, level, channel.pos, record.get());
                ModNetworking.syncMission(player);
                continue;
            }
            // Crack stages 1..3 are reached at 25/50/75% of the hold.
            int wantedStage = Math.min(SalvageNodeBlock.STAGES - 1, (channel.heldTicks * SalvageNodeBlock.STAGES) / total);
            // Only raises the stage, so each stage's effects play once and a node already at a
            // higher stage is left alone.
            if (state.m_61143_(SalvageNodeBlock.STAGE) < wantedStage) {
                SalvageNodeBlock.advance(level, channel.pos, state, wantedStage);
            }
            // Once per second of held progress, e.g. at 20, 40, 60 ticks.
            if (channel.heldTicks % 20 == 0) {
                int secondsLeft = (total - channel.heldTicks + 19) / 20;
                player.m_5661_(Component.m_237110_(
                        "block.fok_kaos_missions.salvage_node.holding", secondsLeft).m_130940_(ChatFormatting.AQUA), true);
            }
        }
    }

    /** Seal the node back to stage 0 and tell the holder why. */
    private static void sealAndTell(ServerPlayer player, Channel channel, ServerLevel level, Interrupt why) {
        // The caller has already checked that the chunk is loaded and the block is a node.
        BlockState state = level.m_8055_(channel.pos);
        if (state.m_61143_(SalvageNodeBlock.STAGE) != 0) {
            level.m_7731_(channel.pos, state.m_61124_(SalvageNodeBlock.STAGE, 0), 3);
            level.m_5594_(null, channel.pos, ModSounds.NODE_CRACK.get(), SoundSource.BLOCKS, 0.5f, 0.4f);
        }
        player.m_5661_(why.message(), true);
        ModNetworking.syncMission(player);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, after the world has ticked.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            tick(server);
        }
    }

    /** Any damage the holder takes interrupts the channel. */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && event.getAmount() > 0f && holding(player)) {
            cancel(player, Interrupt.HIT);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the channel with no reset or message; a node left cracked stays so until another
        // channel is sealed.
        CHANNELS.remove(event.getEntity().m_20148_());
    }
}
