package com.welvatra.kaosmissions.mission;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.api.PayoutSource;
import com.welvatra.credits.api.ReputationApi;
import com.welvatra.kaoshunter.api.BeaconTargets;
import com.welvatra.kaoshunter.api.Engagements;
import com.welvatra.kaoshunter.api.MarkSummons;
import com.welvatra.kaosmissions.KaosMissionsMod;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.item.MissionBriefItem;
import com.welvatra.kaosmissions.mission.definition.MissionDefinition;
import com.welvatra.kaosmissions.network.ModNetworking;
import com.welvatra.kaosmissions.registry.ModSounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;

/**
 * The mission domain: taking, ending and paying out runs.
 *
 * <h2>Extension points</h2>
 * Other modules hook into the lifecycle by registering a listener here rather than editing this
 * class. Listeners fire in registration order.
 *
 * <pre>{@code
 * MissionService.onEnd(MissionsMyModule::onEnd);
 * }</pre>
 *
 * <p>{@link #bootstrap} registers the {@link Engagements} and {@link BeaconTargets} providers.
 */
public final class MissionService {

    /** Payout source for courier runs. */
    public static final PayoutSource COURIER = PayoutSource.register(
            source("courier"), Component.translatable("source.fok_kaos_missions.courier"));

    /** Payout source for salvage runs. */
    public static final PayoutSource SALVAGE = PayoutSource.register(
            source("salvage"), Component.translatable("source.fok_kaos_missions.salvage"));

    /** Danger-pay for ambushes survived. */
    public static final PayoutSource HAZARD = PayoutSource.register(
            source("hazard"), Component.translatable("source.fok_kaos_missions.hazard"));

    /** Payout source for intel runs. */
    public static final PayoutSource INTEL = PayoutSource.register(
            source("intel"), Component.translatable("source.fok_kaos_missions.intel"));

    /** Payout source for pursuer kills. */
    public static final PayoutSource PURSUER = PayoutSource.register(
            source("pursuer"), Component.translatable("source.fok_kaos_missions.pursuer"));

    /** Payout source for relay runs. */
    public static final PayoutSource RELAY = PayoutSource.register(
            source("relay"), Component.translatable("source.fok_kaos_missions.relay"));

    /** Payout source for survivor rescues. */
    public static final PayoutSource SURVIVOR = PayoutSource.register(
            source("survivor"), Component.translatable("source.fok_kaos_missions.survivor"));

    /** Every completed run, any type. */
    public static final ResourceLocation MISSIONS_COMPLETED = track("missions_completed");

    /** Completed courier runs. */
    public static final ResourceLocation COURIER_COMPLETED = track("courier_completed");

    /** Completed salvage runs. */
    public static final ResourceLocation SALVAGE_COMPLETED = track("salvage_completed");

    /** Missions that ended failed. */
    public static final ResourceLocation MISSIONS_FAILED = track("missions_failed");

    /** Delivered intel runs. */
    public static final ResourceLocation INTEL_DELIVERED = track("intel_delivered");

    /** Pursuer kills. */
    public static final ResourceLocation PURSUERS_KILLED = track("pursuers_killed");

    /** Relays held. */
    public static final ResourceLocation RELAYS_HELD = track("relays_held");

    /** Survivors rescued. */
    public static final ResourceLocation SURVIVORS_RESCUED = track("survivors_rescued");

    /**
     * Listeners are plain ArrayLists and run in registration order; register them during setup,
     * because adding one while a list is being iterated would throw a
     * ConcurrentModificationException.
     */
    private static final List<BiConsumer<MinecraftServer, MissionRecord>> END_LISTENERS = new ArrayList<>();
    private static final List<BiConsumer<MinecraftServer, MissionRecord>> ENDING_LISTENERS = new ArrayList<>();
    private static final List<BiConsumer<MinecraftServer, MissionRecord>> SWEEP_LISTENERS = new ArrayList<>();
    private static final List<BiConsumer<ServerPlayer, MissionRecord>> TAKE_LISTENERS = new ArrayList<>();
    private static final List<BiConsumer<ServerPlayer, MissionRecord>> UPLINK_LISTENERS = new ArrayList<>();

    /** How close to the box the carrier must stand during an uplink, in blocks. */
    public static final double UPLINK_RANGE = 32.0;

    /**
     * Guarded by the synchronized bootstrap, so a second call never registers the providers twice.
     */
    private static boolean bootstrapped;

    /**
     * Identity to online player resolution. Defaults to the server's player list; replaceable so
     * another lookup can be installed.
     */
    public static BiFunction<MinecraftServer, UUID, ServerPlayer> playerResolver =
            (server, uuid) -> server.getPlayerList().getPlayer(uuid);

    private MissionService() {
    }

    private static ResourceLocation source(String path) {
        return new ResourceLocation("fok_kaos_missions", path);
    }

    /** Registers a reputation track under this mod's namespace. */
    private static ResourceLocation track(String path) {
        return ReputationApi.registerTrack(
                new ResourceLocation("fok_kaos_missions", path),
                Component.translatable("track.fok_kaos_missions." + path));
    }

    /**
     * Wires Kaos Missions into the shared layer. Idempotent.
     */
    public static synchronized void bootstrap() {
        if (bootstrapped) {
            return;
        }
        bootstrapped = true;
        // The Engagements and BeaconTargets providers are registered exactly once; a repeat
        // registration would duplicate every engagement line and beacon lookup.
        Engagements.register(MissionService::engagement);
        BeaconTargets.register(MissionService::beaconTarget);
        // These counts are literals and must be updated by hand when a payout source or track
        // constant is added or removed.
        KaosMissionsMod.LOGGER.debug("Kaos Missions registered {} payout sources and {} tracks",
                7, 8);
    }

    /**
     * Watches a run ending. Fires inside {@link #end} before the hunt is cleared and before the
     * end listeners.
     */
    public static void onEnding(BiConsumer<MinecraftServer, MissionRecord> listener) {
        ENDING_LISTENERS.add(listener);
    }

    /** Contributes a module sweep, run by {@link #sweepModules}. */
    public static void onSweep(BiConsumer<MinecraftServer, MissionRecord> listener) {
        SWEEP_LISTENERS.add(listener);
    }

    /** Runs every sweep listener; stops as soon as the run is no longer live. */
    public static void sweepModules(MinecraftServer server, MissionRecord record) {
        for (BiConsumer<MinecraftServer, MissionRecord> listener : SWEEP_LISTENERS) {
            // The live check runs before each listener, so a sweep that ends the run stops the
            // later sweeps from seeing a terminal record.
            if (!record.state().isLive()) {
                return;
            }
            listener.accept(server, record);
        }
    }

    /** Watches missions end, whatever the reason – completion, failure, abandonment, expiry. */
    public static void onEnd(BiConsumer<MinecraftServer, MissionRecord> listener) {
        END_LISTENERS.add(listener);
    }

    /**
     * Watches missions being taken. Fires after the record is stored.
     */
    public static void onTake(BiConsumer<ServerPlayer, MissionRecord> listener) {
        TAKE_LISTENERS.add(listener);
    }

    /**
     * Watches an uplink begin, with the carrier who started it.
     */
    public static void onUplink(BiConsumer<ServerPlayer, MissionRecord> listener) {
        UPLINK_LISTENERS.add(listener);
    }

    public static MissionSavedData data(MinecraftServer server) {
        return MissionSavedData.get(server);
    }

    /** The run this player owns, if any. */
    @Nullable
    public static MissionRecord owned(ServerPlayer player) {
        return data(player.server).byOwner(player.getUUID());
    }

    /** The run this player is involved in, in any capacity. */
    public static Optional<MissionRecord> involving(ServerPlayer player) {
        return data(player.server).involving(player.getUUID());
    }

    /** The engagement line for a player involved in a run. */
    public static Optional<Component> engagement(ServerPlayer player) {
        return involving(player).map(record -> Component.translatable(
                "engagement.fok_kaos_missions.mission", record.type().displayName()));
    }

    /**
     * Where to beam a navigator: the run's objective, only when the player is in the run's
     * dimension.
     */
    public static Optional<Vec3> beaconTarget(ServerPlayer player) {
        return involving(player)
                .filter(record -> record.dimension().equals(player.level().dimension()))
                .map(MissionRecord::objective)
                .map(Vec3::atBottomCenterOf);
    }

    /** Overworld day number – everything the daily roll touches keys off this. */
    public static long today(MinecraftServer server) {
        // A day is 24000 ticks of overworld day time; for example, day time 50000 gives day 2.
        return server.overworld().getDayTime() / 24000L;
    }

    /**
     * This player's offer board for the current day. The roll is seeded from the world seed, the
     * player and the day. Disabled types never appear.
     */
    public static List<MissionType> offers(ServerPlayer player) {
        long today = today(player.server);
        // The same world seed, player and day always give the same seed, so the board rolled for
        // one day stays the same for that player.
        long seed = OfferRoller.seed(player.server.overworld().getSeed(), player.getUUID(), today);
        // The roll supplier is handed to the stock; the stock decides whether to reuse a board
        // already stored for today or to roll a new one.
        return data(player.server).stock(player.getUUID()).offers(today,
                () -> OfferRoller.roll(
                        Arrays.stream(MissionType.values())
                                .filter(type -> type.definition().enabled().getAsBoolean())
                                .toList(),
                        type -> type.definition().isCarry(),
                        MissionsConfig.DAILY_OFFERS.get(),
                        MissionsConfig.GUARANTEE_CARRY.get(),
                        seed));
    }

    public static boolean isOffered(ServerPlayer player, MissionType type) {
        return offers(player).contains(type);
    }

    /** How many of this type this player can still take today. */
    public static int stockLeft(ServerPlayer player, MissionType type) {
        // The result is clamped at zero, so a cap lowered below today's taken count reads as no
        // stock rather than a negative number.
        int cap = type.definition().perDay().getAsInt();
        return Math.max(0, cap - data(player.server).stock(player.getUUID()).taken(type, today(player.server)));
    }

    public enum TakeResult {
        OK,
        ALREADY_ACTIVE,
        HELPING,
        ENGAGED,
        NOT_OFFERED,
        NO_STOCK,
        WRONG_DIMENSION,
        NO_PLACEMENT,
        BACK_SLOT_OCCUPIED;

        public Component message() {
            return Component.translatable("mission.fok_kaos_missions.take." + name().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Takes a mission of the given type for this player, placing its objective around
     * {@code origin}. The type must be on the player's offer board.
     */
    public static TakeResult take(ServerPlayer player, MissionType type, BlockPos origin) {
        return take(player, type, origin, false);
    }

    /**
     * As {@link #take(ServerPlayer, MissionType, BlockPos)}, but {@code debug} skips the offer-board
     * check. Daily stock is still checked and consumed.
     */
    public static TakeResult take(ServerPlayer player, MissionType type, BlockPos origin, boolean debug) {
        MissionSavedData data = data(player.server);
        // The checks run from cheapest to most costly, and all of them come before any placement
        // or record, so a refused take leaves no state behind.
        if (data.byOwner(player.getUUID()) != null) {
            return TakeResult.ALREADY_ACTIVE;
        }
        if (data.involving(player.getUUID()).isPresent()) {
            return TakeResult.HELPING;
        }
        if (Engagements.hunterEngagement(player).isPresent()) {
            return TakeResult.ENGAGED;
        }
        if (!debug && !isOffered(player, type)) {
            return TakeResult.NOT_OFFERED;
        }
        if (stockLeft(player, type) <= 0) {
            return TakeResult.NO_STOCK;
        }
        // Runs can only be taken in the overworld; placement and the offer day both key off it.
        if (!player.level().dimension().equals(Level.OVERWORLD)) {
            return TakeResult.WRONG_DIMENSION;
        }

        MissionDefinition definition = type.definition();
        // Check the back slot before anything is placed or recorded.
        if (definition.payload().worn() && definition.payload().issuedOnTake()
                && !PayloadHandler.backSlotFree(player)) {
            return TakeResult.BACK_SLOT_OCCUPIED;
        }
        ServerLevel level = player.serverLevel();
        MissionRecord record = new MissionRecord(UUID.randomUUID(), type, player.getUUID());
        record.setDimension(level.dimension());
        record.setOriginPos(origin);

        BlockPos objective;
        if (definition.outboundObjective() == MissionDefinition.ObjectiveKind.DROP_BOX) {
            Optional<BlockPos> box = Placement.dropBox(level, origin, definition.outbound());
            if (box.isEmpty()) {
                return TakeResult.NO_PLACEMENT;
            }
            objective = box.get();
            record.setBoxPos(objective);
        } else if (definition.outboundObjective() == MissionDefinition.ObjectiveKind.SURVIVOR_SITE) {
            Optional<Placement.NodeSite> site = Placement.salvageNode(level, origin, definition.outbound());
            if (site.isEmpty()) {
                return TakeResult.NO_PLACEMENT;
            }
            objective = site.get().pos();
            record.setTarget(new Objective.Block(objective));
            record.setUnmarkedSite(site.get().unmarked());
        } else if (definition.outboundObjective() == MissionDefinition.ObjectiveKind.RELAY_SITE) {
            Optional<Placement.NodeSite> site = Placement.relaySite(level, origin, definition.outbound());
            if (site.isEmpty()) {
                return TakeResult.NO_PLACEMENT;
            }
            objective = site.get().pos();
            record.setTarget(new Objective.Block(objective));
            record.setUnmarkedSite(site.get().unmarked());
        } else {
            Optional<Placement.NodeSite> site = Placement.salvageNode(level, origin, definition.outbound());
            if (site.isEmpty()) {
                return TakeResult.NO_PLACEMENT;
            }
            objective = site.get().pos();
            record.setNodePos(objective);
            record.setUnmarkedSite(site.get().unmarked());
        }

        long now = level.getGameTime();
        record.setStartedAt(now);
        // Expiry is in game ticks; for example, a 3-day expiry gives now + 72000.
        record.setExpiresAt(now + definition.expiryDays().getAsInt() * 24000L);
        // The ambush interval is in seconds; 20 ticks per second turns 30 seconds into 600 ticks.
        record.setNextAmbushRollAt(now
                + MissionsConfig.AMBUSH_INTERVAL_SECONDS.get() * 20L);
        // Record where the player stood when taking the run.
        record.setLastRollPos(player.blockPosition());
        // Stock is consumed only once placement has succeeded, so a NO_PLACEMENT result costs no
        // stock. The record is stored before the take listeners fire, so they can find it.
        data.stock(player.getUUID()).take(type, today(player.server));
        data.put(record);
        TAKE_LISTENERS.forEach(listener -> listener.accept(player, record));
        player.displayClientMessage(Component.translatable(
                "mission.fok_kaos_missions.taken", type.displayName()).withStyle(ChatFormatting.GREEN), true);
        KaosMissionsMod.LOGGER.debug("{} took a {} mission {}: objective {}",
                player.getGameProfile().getName(), type.id(), record.id(), objective);
        return TakeResult.OK;
    }

    /**
     * Turns an extracting salvage run into its return leg by placing the drop box.
     */
    public static boolean beginReturn(MinecraftServer server, MissionRecord record) {
        ServerLevel level = server.getLevel(record.dimension());
        // Only an EXTRACTING run with a node can turn around; any other call returns false and
        // changes nothing.
        if (level == null || record.nodePos() == null || record.state() != MissionState.EXTRACTING) {
            return false;
        }
        Optional<MissionDefinition.DistanceBand> leg = record.type().definition().returnLeg();
        if (leg.isEmpty()) {
            return false;
        }
        Optional<BlockPos> box = Placement.dropBox(level, record.nodePos(), leg.get());
        if (box.isEmpty()) {
            return false;
        }
        record.setBoxPos(box.get());
        // The state changes only after a box has been placed, so a RETURNING run always has a
        // boxPos.
        record.setState(MissionState.RETURNING);
        data(server).setDirty();
        return true;
    }

    /**
     * Starts the uplink with {@code by} as the carrier.
     */
    public static void beginUplink(MinecraftServer server, MissionRecord record, ServerPlayer by) {
        // State, reset tick counter and carrier are all set before the listeners fire, so they see
        // a consistent uplink.
        record.setState(MissionState.UPLINK);
        record.setUplinkTicks(0);
        record.setCarrier(by.getUUID());
        data(server).setDirty();
        UPLINK_LISTENERS.forEach(listener -> listener.accept(by, record));
        notify(server, record, Component.translatable(
                "mission.fok_kaos_missions.uplink_started").withStyle(ChatFormatting.AQUA));
    }

    /**
     * How long the uplink takes for this type, in seconds.
     */
    public static int uplinkSeconds(MissionType type) {
        return type.definition().uplinkSeconds().getAsInt();
    }

    /**
     * Is the carrier still at the box: online, alive, in the run's dimension and within
     * {@link #UPLINK_RANGE} blocks of the box?
     */
    public static boolean carrierAtBox(MinecraftServer server, MissionRecord record) {
        ServerPlayer carrier = playerResolver.apply(server, record.carrier());
        BlockPos box = record.boxPos();
        return carrier != null && box != null && carrier.isAlive()
                && carrier.level().dimension().equals(record.dimension())
                && carrier.distanceToSqr(Vec3.atCenterOf(box)) <= UPLINK_RANGE * UPLINK_RANGE;
    }

    public static boolean abandon(ServerPlayer player) {
        MissionRecord record = owned(player);
        if (record == null) {
            return false;
        }
        // end runs first, so the run is archived and synced before the player sees the message.
        end(player.server, record, MissionState.ABANDONED);
        player.displayClientMessage(Component.translatable("mission.fok_kaos_missions.abandoned")
                .withStyle(ChatFormatting.GRAY), true);
        return true;
    }

    /** Fails the run with the generic reason. */
    public static void fail(MinecraftServer server, MissionRecord record, String why) {
        fail(server, record, why, Component.translatable("mission.fok_kaos_missions.failed.reason.generic"));
    }

    /**
     * Fails the run; {@code why} goes to the log, {@code reason} to the players.
     */
    public static void fail(MinecraftServer server, MissionRecord record, String why, Component reason) {
        KaosMissionsMod.LOGGER.info("Mission {} ({}) failed: {}",
                record.id(), record.type().id(), why);
        // The state is set and the record archived before the announcement goes out.
        end(server, record, MissionState.FAILED);
        announceEnd(server, record, Component.translatable("mission.fok_kaos_missions.failed", reason)
                        .withStyle(ChatFormatting.RED),
                Component.translatable("mission.fok_kaos_missions.title.failed")
                        .withStyle(ChatFormatting.RED, ChatFormatting.BOLD),
                reason.copy().withStyle(ChatFormatting.RED),
                ModSounds.MISSION_FAILED.get(), 0.7F);
    }

    /**
     * The clock running out.
     */
    public static void expire(MinecraftServer server, MissionRecord record) {
        end(server, record, MissionState.EXPIRED);
        Component reason = Component.translatable("mission.fok_kaos_missions.failed.reason.expired");
        // Announced the same way as a failure.
        announceEnd(server, record, Component.translatable("mission.fok_kaos_missions.expired")
                        .withStyle(ChatFormatting.RED),
                Component.translatable("mission.fok_kaos_missions.title.expired")
                        .withStyle(ChatFormatting.RED, ChatFormatting.BOLD),
                reason.copy().withStyle(ChatFormatting.RED),
                ModSounds.MISSION_FAILED.get(), 0.7F);
    }

    /**
     * The end-of-run announcement: action-bar and chat line, title card and sound for every
     * online participant.
     */
    private static void announceEnd(MinecraftServer server, MissionRecord record, Component message,
            Component title, Component subtitle, SoundEvent sound, float pitch) {
        for (ServerPlayer player : participants(server, record)) {
            player.displayClientMessage(message, true);
            // The line is sent twice: once to the action bar, which fades, and once to chat, which
            // stays.
            player.displayClientMessage(message, false);
            banner(player, title, subtitle);
            player.playNotifySound(sound, SoundSource.PLAYERS, 1.0F, pitch);
        }
    }

    /**
     * A full-screen title card. Skipped for fake players and for players without a connection.
     */
    public static void banner(ServerPlayer player, Component title, Component subtitle) {
        if (player instanceof FakePlayer
                || player.connection == null) {
            return;
        }
        // The title timings are in ticks: 10 fading in, 60 held and 20 fading out.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 60, 20));
        player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
        player.connection.send(new ClientboundSetTitleTextPacket(title));
    }

    /** The payout: source and tracks come from the mission type's definition. */
    public static void complete(MinecraftServer server, MissionRecord record) {
        MissionDefinition definition = record.type().definition();
        long base = definition.rewardCredits().getAsInt();
        PayoutSource source = definition.payoutSource();
        ResourceLocation typeTrack = definition.completedTrack();

        ServerPlayer owner = playerResolver.apply(server, record.owner());
        if (owner != null) {
            long total = base;
            // First completion of this type on the owner's track earns the bonus.
            boolean first = ReputationApi.get(owner, typeTrack) == 0;
            if (first) {
                total += MissionsConfig.FIRST_MISSION_BONUS.get();
            }
            CreditsApi.pay(owner, total, source.id());
            // Survived ambushes are capped before being multiplied; for example, 5 survived with a
            // cap of 3 and a bonus of 50 pays 150.
            int hazard = Math.min(record.hazardSurvived(),
                    MissionsConfig.HAZARD_BONUS_CAP.get()) * MissionsConfig.HAZARD_BONUS.get();
            if (hazard > 0) {
                CreditsApi.pay(owner, hazard, HAZARD.id());
            }
            ReputationApi.add(owner, MISSIONS_COMPLETED, 1);
            ReputationApi.add(owner, typeTrack, 1);
            celebrate(owner, Component.translatable("mission.fok_kaos_missions.paid",
                    CreditsApi.format(total + hazard), record.type().displayName()));
        }

        // Helpers within range of the run's target get the base reward.
        double range = MissionsConfig.HELPER_PAYOUT_RANGE.get();
        // Helpers get only the base reward, without the first-time or hazard bonuses, and only
        // when they are in range.
        for (UUID helperId : record.helpers()) {
            ServerPlayer helper = playerResolver.apply(server, helperId);
            if (helper != null && inRange(helper, record, range)) {
                CreditsApi.pay(helper, base, source.id());
                ReputationApi.add(helper, MISSIONS_COMPLETED, 1);
                ReputationApi.add(helper, typeTrack, 1);
                celebrate(helper, Component.translatable("mission.fok_kaos_missions.paid",
                        CreditsApi.format(base), record.type().displayName()));
            }
        }

        // end comes last, so the payout runs while the record is still live; end then sets
        // COMPLETE and archives it.
        end(server, record, MissionState.COMPLETE);
    }

    /**
     * A completion: action-bar and chat line, title card and sound.
     */
    private static void celebrate(ServerPlayer player, Component paid) {
        Component gold = paid.copy().withStyle(ChatFormatting.GOLD);
        player.displayClientMessage(gold, true);
        player.displayClientMessage(gold, false);
        banner(player,
                Component.translatable("mission.fok_kaos_missions.title.complete")
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                gold);
        player.playNotifySound(ModSounds.MISSION_COMPLETE.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * Is this player within {@code range} of the run's box, or of its objective when there is no
     * box? With neither, everyone counts as in range.
     */
    private static boolean inRange(ServerPlayer player, MissionRecord record, double range) {
        // When there is neither a box nor an objective, inRange returns true, so every online
        // helper is paid.
        BlockPos box = record.boxPos() != null ? record.boxPos() : record.objective();
        if (box == null) {
            return true;
        }
        return player.level().dimension().equals(record.dimension())
                && player.distanceToSqr(Vec3.atCenterOf(box)) <= range * range;
    }

    public static void end(MinecraftServer server, MissionRecord record, MissionState terminal) {
        // Only a live run takes the terminal state.
        if (!terminal.isLive() && record.state().isLive()) {
            record.setState(terminal);
        }
        // The ending listeners run before the hunt is cleared and the end listeners run after it,
        // as the onEnding contract promises.
        ENDING_LISTENERS.forEach(listener -> listener.accept(server, record));
        // The run's hunt ends with it.
        MarkSummons.clearMission(server, record.id());
        END_LISTENERS.forEach(listener -> listener.accept(server, record));
        // Uses the requested terminal, not the stored state, so a failing call on a run that had
        // already ended still counts a failure.
        if (terminal == MissionState.FAILED) {
            ServerPlayer owner = playerResolver.apply(server, record.owner());
            if (owner != null) {
                ReputationApi.add(owner, MISSIONS_FAILED, 1);
            }
        }
        // Archived before the refresh, so the brief and the client sync reflect the ended run.
        data(server).archive(record);
        for (ServerPlayer player : participants(server, record)) {
            MissionBriefItem.refresh(player);
            ModNetworking.syncMission(player);
        }
    }

    private static List<ServerPlayer> participants(MinecraftServer server, MissionRecord record) {
        // The LinkedHashSet drops duplicates, so a player who is both owner and carrier is
        // announced to once.
        Set<UUID> ids = new LinkedHashSet<>(record.helpers()); // set: the owner may also carry
        ids.add(record.owner());
        ids.add(record.carrier());
        List<ServerPlayer> online = new ArrayList<>();
        for (UUID id : ids) {
            ServerPlayer player = playerResolver.apply(server, id);
            if (player != null) {
                online.add(player);
            }
        }
        return online;
    }

    /** Shows the message on the action bar of the owner and every online helper. */
    private static void notify(MinecraftServer server, MissionRecord record, Component message) {
        ServerPlayer owner = playerResolver.apply(server, record.owner());
        if (owner != null) {
            owner.displayClientMessage(message, true);
        }
        for (UUID helperId : record.helpers()) {
            ServerPlayer helper = playerResolver.apply(server, helperId);
            if (helper != null) {
                helper.displayClientMessage(message, true);
            }
        }
    }

    public enum JoinResult {
        OK,
        NO_MISSION,
        OWN_MISSION,
        ALREADY_HELPING,
        ENGAGED,
        TOO_FAR;

        public Component message() {
            return Component.translatable("mission.fok_kaos_missions.join." + name().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Adds {@code helper} to {@code owner}'s run. With {@code requireNear}, the helper must be in
     * the same level and within 32 blocks.
     */
    public static JoinResult join(ServerPlayer owner, ServerPlayer helper, boolean requireNear) {
        MissionRecord record = owned(owner);
        if (record == null) {
            return JoinResult.NO_MISSION;
        }
        if (helper.getUUID().equals(owner.getUUID())) {
            return JoinResult.OWN_MISSION;
        }
        if (involving(helper).isPresent()) {
            return JoinResult.ALREADY_HELPING;
        }
        if (Engagements.hunterEngagement(helper).isPresent()) {
            return JoinResult.ENGAGED;
        }
        // The level check comes first; a distance of 1024 squared is 32 blocks.
        if (requireNear && (helper.level() != owner.level() || helper.distanceToSqr(owner) > 1024.0)) {
            return JoinResult.TOO_FAR;
        }
        // Only the stored record is changed; setDirty makes sure the new helper is saved.
        record.helpers().add(helper.getUUID());
        data(owner.server).setDirty();
        return JoinResult.OK;
    }

    /**
     * Removes every listener, including ones from other modules; they have to register again
     * afterwards.
     */
    public static void clearListeners() {
        END_LISTENERS.clear();
        ENDING_LISTENERS.clear();
        SWEEP_LISTENERS.clear();
        TAKE_LISTENERS.clear();
        UPLINK_LISTENERS.clear();
    }
}
