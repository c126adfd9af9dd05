package com.welvatra.kaosmissions.survivor;

import com.welvatra.augmentprotocol.api.RecallLocks;
import com.welvatra.credits.api.CreditsApi;
import com.welvatra.kaosmissions.compat.OutbreakCompat;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionSavedData;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionState;
import com.welvatra.kaosmissions.mission.Objective;
import com.welvatra.kaosmissions.mission.definition.MissionDefinition;
import com.welvatra.kaosmissions.registry.ModEntities;
import com.welvatra.kaosmissions.registry.ModSounds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Survivor escort. A survivor spawns at the mission site once a participant
 * comes near, calls out when they are within earshot, and is recruited by
 * interacting with him. From then on a clock runs; he coughs more often as it
 * runs low, and every cough is a noise pulse. Delivering him next to a
 * delivery block completes the mission; if the clock runs out he turns into a
 * zombie and the mission fails.
 *
 * A vaccine injector cures him and stops the clock; penicillin extends it once.
 */
@Mod.EventBusSubscriber(modid = "fok_kaos_missions", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SurvivorService {

    /** Spawn only when a participant is this close to the site. */
    public static final double SPAWN_RANGE = 64;
    /** How close you must be to hear him call out. */
    public static final double CALL_OUT_RANGE = 16;
    /** "A delivery block nearby" is this many blocks. */
    public static final int DELIVERY_RANGE = 4;

    /** The noise level every cough pulses. */
    private static final int COUGH_LEVEL = 2;

    /** Survival Protocol's soothing tag, resolved by id so there is no
     *  compile coupling. */
    private static final TagKey<Item> SOOTHING =
            TagKey.m_203882_(Registries.f_256913_,
                    new ResourceLocation("fok_survival_protocol", "soothing"));
    /** One soothing item delays the cough by three minutes. */
    private static final long SOOTHE_TICKS = 3600L;

    /** Safe-delivery destinations. */
    public static final Set<ResourceLocation> DELIVERY_BLOCKS = Set.of(
            new ResourceLocation("fok_kaos_hunter", "bounty_board"),
            new ResourceLocation("fok_kaos_missions", "federation_relay"),
            new ResourceLocation("fok_kaos_missions", "field_uplink"));

    // ---- the injector combines (by id, the mod may be absent) ----

    private static final ResourceLocation VACCINE_INJECTOR =
            new ResourceLocation("fok_outbreak_protocol", "vaccine_injector");
    /**
     * Penicillin adds time to the clock once per mission and is refused once he is cured.
     */
    private static final ResourceLocation PENICILLIN =
            new ResourceLocation("fok_outbreak_protocol", "penicillin");
    /**
     * These items only get the "won't help" reply; they never change the clock or his health.
     */
    private static final Set<ResourceLocation> USELESS_CURES = Set.of(
            new ResourceLocation("fok_outbreak_protocol", "vaccine"),
            new ResourceLocation("fok_outbreak_protocol", "injector"),
            new ResourceLocation("fok_outbreak_protocol", "nutrient_broth"));

    /** The thing a turned survivor becomes. */
    private static final ResourceLocation OUTBREAK_ZOMBIE =
            new ResourceLocation("fok_outbreak_protocol", "outbreak_zombie");

    /**
     * Static holder only; it is never instantiated.
     */
    private SurvivorService() {}

    /**
     * Registers the sweep and ending hooks plus the recall lock; call it once, because a second
     * call would register every hook twice.
     */
    public static void bootstrap() {
        MissionService.onSweep(SurvivorService::sweep);
        MissionService.onEnding(SurvivorService::onEnding);
        // Recall is locked while the player is escorting a survivor.
        RecallLocks.register(player -> player instanceof ServerPlayer sp
                && escortOf(sp).isPresent());
    }

    /**
     * A mission is a survivor escort purely by its definition's outbound objective kind, so every
     * hook here ignores other missions through this check.
     */
    public static boolean isSurvivor(MissionRecord r) {
        return r.type().definition().outboundObjective()
                == MissionDefinition.ObjectiveKind.SURVIVOR_SITE;
    }

    /**
     * Game time from the server's overworld level, so the clock is measured on one timeline
     * whichever dimension the mission is in.
     */
    private static long now(MinecraftServer server) {
        return server.m_129783_().m_46467_();
    }

    // ================
    //   Lookups
    // ================

    /** The escort this player is walking, if any — Recall and sleep both
     *  need to refuse on THIS exact condition. */
    public static Optional<MissionRecord> escortOf(ServerPlayer player) {
        // Both the recall lock and the sleep refusal use this, so changing the condition changes
        // both together.
        return MissionService.involving(player).filter(r -> isSurvivor(r)
                && r.state() == MissionState.ESCORT);
    }

    /** The live entity, resolved through its (dim, uuid) — it may not be
     *  loaded. Null means "not here right now". */
    @Nullable
    public static SurvivorEntity survivor(MinecraftServer server, MissionRecord r) {
        // An unknown dimension or a missing, unloaded or dead entity all yield null, so callers
        // must treat null as "not loaded" rather than as "gone for good".
        ServerLevel level = server.m_129880_(r.dimension());
        UUID id = r.hasSurvivor() ? r.survivor().survivorId() : null;
        return level != null && id != null
                && level.m_8791_(id) instanceof SurvivorEntity s && s.m_6084_() ? s : null;
    }

    // ================
    //   Sweep
    // ================

    public static void sweep(MinecraftServer server, MissionRecord r) {
        if (!isSurvivor(r)) return;
        ServerLevel level = server.m_129880_(r.dimension());
        if (level == null) return;
        SurvivorState s = r.survivor();

        if (r.state() == MissionState.OUTBOUND) {
            // Before recruitment lastPos is the spawn site; until he has spawned it is null and
            // the mission objective is used instead.
            BlockPos site = s.lastPos() != null ? s.lastPos() : r.objective();
            if (site == null) return;
            if (!s.spawned()) {
                // Spawn only when a participant is near the site.
                if (nearestParticipant(server, r, level, site, SPAWN_RANGE) != null) {
                    spawn(server, level, r, site);
                }
                // Spawning and the call-out never happen on the same sweep; the call-out waits at
                // least one more sweep.
                return;
            }
            // The call-out: first time you are within earshot.
            ServerPlayer near = nearestParticipant(server, r, level, site, CALL_OUT_RANGE);
            // The flag is saved, so the call-out happens at most once per mission, even across
            // restarts.
            if (!s.calledOut() && near != null) {
                s.setCalledOut(true);
                // Marks the saved data dirty so the flag is written to disk.
                MissionService.data(server).m_77762_();
                near.m_5661_(Component.m_237115_("mission.fok_kaos_missions.survivor.call_out")
                        .m_130940_(ChatFormatting.YELLOW), false);
                OutbreakCompat.noisePulse(level, site, 1);
                level.m_5594_(null, site, ModSounds.SURVIVOR_CALL.get(),
                        SoundSource.NEUTRAL, 1.0F, 1.0F);
            }
            return;
        }

        if (r.state() != MissionState.ESCORT) return;
        long now = now(server);
        long remaining = s.remaining(now);
        // A cured survivor, or one with no clock, gets Long.MAX_VALUE here and never turns.
        if (remaining <= 0) { turn(server, level, r); return; }

        SurvivorEntity live = survivor(server, r);
        // The cough: a noise pulse on a cadence that speeds up as the clock
        // drains — every 45 s under 12 minutes left, every 20 s under 5.
        if (remaining != Long.MAX_VALUE && live != null) {
            // 6000 ticks is 5 minutes and 14400 is 12 (20 ticks a second), so he coughs every 400
            // ticks (20 s) or every 900 ticks (45 s); with more than 12 minutes left the value is
            // 0 and he does not cough.
            long every = remaining <= 6000 ? 400 : remaining <= 14400 ? 900 : 0;
            // A soothe sets lastCoughAt into the future, so this difference stays negative until
            // that time has passed.
            if (every > 0 && now - s.lastCoughAt() >= every) {
                // The cough time is set in memory without marking the data dirty.
                s.setLastCoughAt(now);
                OutbreakCompat.noisePulse(level, live.m_20183_(), COUGH_LEVEL);
                level.m_5594_(null, live.m_20183_(), ModSounds.SURVIVOR_COUGH.get(),
                        SoundSource.NEUTRAL, 0.6F, 1.0F);
            }
        }

        // Delivery: his CURRENT nearest known place, so the arrow is honest.
        BlockPos from = live != null ? live.m_20183_() : s.lastPos();
        // The target is recomputed on every sweep, so the arrow follows him as he moves.
        r.setTarget(new Objective.AnyOf(List.copyOf(DELIVERY_BLOCKS),
                nearestDelivery(server, r, level, from)));
        // Delivery needs the live entity; an unloaded survivor is never delivered.
        if (live != null && atDelivery(level, live.m_20183_())) {
            deliver(server, level, r, live);
        }
    }

    /** The first online owner-or-helper in this level within the range. */
    @Nullable
    private static ServerPlayer nearestParticipant(MinecraftServer server, MissionRecord r,
                                                   ServerLevel level, BlockPos pos, double range) {
        // The owner is checked first, then helpers in list order, so the first player in range
        // wins rather than the closest one.
        List<UUID> people = new ArrayList<>();
        people.add(r.owner());
        people.addAll(r.helpers());
        for (UUID id : people) {
            ServerPlayer p = MissionService.playerResolver.apply(server, id);
            // Distances are compared squared, against the block's centre.
            if (p != null && p.m_9236_() == level && p.m_20238_(Vec3.m_82512_(pos)) <= range * range) {
                return p;
            }
        }
        return null;
    }

    // ================
    //   Spawn / interact
    // ================

    public static SurvivorEntity spawn(MinecraftServer server, ServerLevel level,
                                       MissionRecord r, BlockPos site) {
        // The entity is bound to the mission before it is added to the level, so it already
        // carries its mission id when it joins.
        SurvivorEntity s = ModEntities.SURVIVOR.get().m_20615_(level);
        s.m_7678_(site.m_123341_() + 0.5, site.m_123342_(), site.m_123343_() + 0.5,
                level.m_213780_().m_188501_() * 360, 0);
        // The second argument is a random value from 0 to 3.
        s.bind(r.id(), level.m_213780_().m_188503_(4),
                MissionsConfig.SURVIVOR_HEALTH.get());
        level.m_7967_(s);
        // Stores the UUID so the entity can be found again after an unload, and so spawned()
        // becomes true.
        r.survivor().setSurvivorId(s.m_20148_());
        r.survivor().setLastPos(site);
        // While outbound the target is the entity itself, anchored at the site.
        r.setTarget(new Objective.Entity(s.m_20148_(), site));
        MissionService.data(server).m_77762_();
        return s;
    }

    public static InteractionResult interact(SurvivorEntity s, ServerPlayer player, InteractionHand hand) {
        Optional<MissionRecord> mission = s.mission();
        if (mission.isEmpty()) return InteractionResult.PASS;
        MissionRecord r = mission.get();
        // Anyone not involved in the mission gets only a message; the interaction is still
        // consumed so nothing else handles the click.
        if (!r.involves(player.m_20148_())) {
            player.m_5661_(Component.m_237115_("mission.fok_kaos_missions.survivor.stranger"), true);
            return InteractionResult.CONSUME;
        }
        SurvivorState st = r.survivor();
        ItemStack held = player.m_21120_(hand);
        ResourceLocation item = ForgeRegistries.ITEMS.getKey(held.m_41720_());
        // Uses the same overworld game time as the sweep.
        long now = now(player.f_8924_);

        // Vaccine injector / penicillin — the same-mod cures.
        if (VACCINE_INJECTOR.equals(item)) {
            // If the cure is refused, the injector is not consumed and the click falls through to
            // the later checks.
            if (cure(player.f_8924_, r)) {
                consume(player, held);
                player.m_5661_(Component.m_237115_("mission.fok_kaos_missions.survivor.cured")
                        .m_130940_(ChatFormatting.GREEN), false);
                return InteractionResult.CONSUME;
            }
        }
        // Penicillin only applies during an escort; while outbound it falls through and counts as
        // a plain interact, which recruits him.
        if (PENICILLIN.equals(item) && r.state() == MissionState.ESCORT) {
            // A refusal uses the same message whether he was cured or penicillin was already used.
            if (!penicillin(player.f_8924_, r)) {
                player.m_5661_(Component.m_237115_("mission.fok_kaos_missions.survivor.no_more_penicillin"), true);
                return InteractionResult.CONSUME;
            }
            consume(player, held);
            player.m_5661_(Component.m_237110_("mission.fok_kaos_missions.survivor.penicillin",
                            MissionsConfig.SURVIVOR_PENICILLIN_MINUTES.get())
                    .m_130940_(ChatFormatting.YELLOW), false);
            return InteractionResult.CONSUME;
        }
        // Soothing items quiet the cough for a while.
        if (held.m_204117_(SOOTHING) && r.state() == MissionState.ESCORT) {
            // Pushes the next cough into the future.
            st.setLastCoughAt(now + SOOTHE_TICKS);
            // Hand back the container (e.g. the bowl).
            ItemStack bowl = held.getCraftingRemainingItem();
            // Consumes the item only after the remainder has been read, since shrinking the stack
            // could otherwise change it.
            consume(player, held);
            // Creative players keep the item and get no container; if the inventory is full the
            // container is dropped instead.
            if (!bowl.m_41619_() && !player.m_150110_().f_35937_
                    && !player.m_150109_().m_36054_(bowl)) {
                player.m_36176_(bowl, false);
            }
            MissionService.data(player.f_8924_).m_77762_();
            player.m_5661_(Component.m_237110_(
                    "mission.fok_kaos_missions.survivor.soothed", 3L), true);
            return InteractionResult.CONSUME;
        }
        // The cures that don't work — said out loud.
        if (item != null && USELESS_CURES.contains(item)) {
            player.m_5661_(Component.m_237115_("mission.fok_kaos_missions.survivor.wont_help"), true);
            return InteractionResult.CONSUME;
        }
        // Food heals him by its nutrition (at least 1).
        if (held.m_41614_() && s.m_21223_() < s.m_21233_()) {
            // Food with no food properties still heals 1.
            int n = held.m_41720_().getFoodProperties(held, s) == null ? 1
                    : held.m_41720_().getFoodProperties(held, s).m_38744_();
            s.queueHeal(Math.max(1, n));
            consume(player, held);
            player.m_5661_(Component.m_237115_("mission.fok_kaos_missions.survivor.fed"), true);
            return InteractionResult.CONSUME;
        }
        // Plain interact: recruit (outbound) or re-establish as leader.
        if (r.state() == MissionState.OUTBOUND) {
            recruit(player, r, s, now);
            return InteractionResult.CONSUME;
        }
        // Re-interacting during an escort makes the clicking player the leader and brings him out
        // of hiding; the current leader clicking on a survivor who is not hiding changes nothing.
        if (r.state() == MissionState.ESCORT && (s.hiding() || !player.m_20148_().equals(st.leader()))) {
            st.setLeader(player.m_20148_());
            s.setHiding(false);
            MissionService.data(player.f_8924_).m_77762_();
            player.m_5661_(Component.m_237115_("mission.fok_kaos_missions.survivor.following"), true);
        }
        return InteractionResult.CONSUME;
    }

    // ================
    //   Transitions
    // ================

    /** Vaccine injector: stops the clock. */
    public static boolean cure(MinecraftServer server, MissionRecord r) {
        // A second injector is refused, so it is not consumed.
        if (r.state() != MissionState.ESCORT || r.survivor().cured()) return false;
        r.survivor().setCured(true);
        MissionService.data(server).m_77762_();
        return true;
    }

    /** Penicillin: adds the configured minutes to the clock. One shot. */
    public static boolean penicillin(MinecraftServer server, MissionRecord r) {
        SurvivorState s = r.survivor();
        if (r.state() != MissionState.ESCORT || s.cured() || s.penicillinUsed()) return false;
        s.setPenicillinUsed(true);
        // Minutes times 60 times 20 gives ticks, so 10 minutes adds 12000 ticks.
        s.setClockEndsAt(s.clockEndsAt() + MissionsConfig.SURVIVOR_PENICILLIN_MINUTES.get() * 60L * 20);
        MissionService.data(server).m_77762_();
        return true;
    }

    public static void recruit(ServerPlayer player, MissionRecord r, SurvivorEntity s, long now) {
        SurvivorState st = r.survivor();
        st.setLeader(player.m_20148_());
        // For example, 20 configured minutes gives now + 24000 ticks.
        st.setClockEndsAt(now + MissionsConfig.SURVIVOR_TURN_MINUTES.get() * 60L * 20);
        // The first cough can come no sooner than one full interval after recruitment.
        st.setLastCoughAt(now);
        r.setState(MissionState.ESCORT);
        r.setTarget(new Objective.AnyOf(List.copyOf(DELIVERY_BLOCKS),
                nearestDelivery(player.f_8924_, r, player.m_284548_(), s.m_20183_())));
        MissionService.data(player.f_8924_).m_77762_();
        player.m_5661_(Component.m_237110_("mission.fok_kaos_missions.survivor.recruited",
                MissionsConfig.SURVIVOR_TURN_MINUTES.get()).m_130940_(ChatFormatting.RED), false);
    }

    private static void consume(ServerPlayer player, ItemStack held) {
        // Creative players never lose the item.
        if (!player.m_150110_().f_35937_) held.m_41774_(1);
    }

    // ================
    //   Delivery
    // ================

    public static boolean atDelivery(ServerLevel level, BlockPos at) {
        // Scans a 9 by 5 by 9 box, 405 blocks, around him; the box is only 2 blocks tall above and
        // below.
        for (BlockPos p : BlockPos.m_121940_(
                at.m_7918_(-DELIVERY_RANGE, -2, -DELIVERY_RANGE),
                at.m_7918_(DELIVERY_RANGE, 2, DELIVERY_RANGE))) {
            if (DELIVERY_BLOCKS.contains(ForgeRegistries.BLOCKS.getKey(level.m_8055_(p).m_60734_()))) {
                return true;
            }
        }
        return false;
    }

    // ================
    //   Delivery points: the mission origin always, and every relay the
    //   party knows in this dimension — so the arrow names a real place.
    // ================

    @Nullable
    public static BlockPos nearestDelivery(MinecraftServer server, MissionRecord r,
                                           ServerLevel level, @Nullable BlockPos from) {
        List<BlockPos> known = new ArrayList<>();
        // The origin is always the first entry, so the list is never empty.
        known.add(r.originPos());
        List<UUID> people = new ArrayList<>();
        people.add(r.owner());
        people.addAll(r.helpers());
        for (UUID id : people) {
            for (MissionSavedData.RelayEntry relay : MissionService.data(server).relays(id)) {
                // Relays in other dimensions are skipped.
                if (relay.dimension().equals(level.m_46472_())) known.add(relay.pos());
            }
        }
        // With no position known the origin is returned; otherwise this is never null.
        if (from == null) return known.get(0);
        return known.stream()
                .min(Comparator.comparingDouble(b -> b.m_123331_(from))).orElse(null);
    }

    // ================
    //   Endings
    // ================

    static void deliver(MinecraftServer server, ServerLevel level, MissionRecord r, SurvivorEntity s) {
        ServerPlayer owner = MissionService.playerResolver.apply(server, r.owner());
        // The cured bonus goes only to the owner, and only while he is online.
        if (owner != null && r.survivor().cured()) {
            CreditsApi.pay(owner, MissionsConfig.SURVIVOR_CURED_BONUS.get(), MissionService.SURVIVOR.id());
        }
        level.m_8767_(ParticleTypes.f_123748_, s.m_20185_(), s.m_20186_() + 1, s.m_20189_(),
                12, 0.4, 0.6, 0.4, 0);
        level.m_5594_(null, s.m_20183_(), ModSounds.SURVIVOR_THANKS.get(),
                SoundSource.NEUTRAL, 1.0F, 1.0F);
        if (owner != null) {
            owner.m_5661_(Component.m_237115_("mission.fok_kaos_missions.survivor.thanks")
                    .m_130940_(ChatFormatting.GREEN), false);
        }
        // The entity is not removed here; onEnding leaves a leaving survivor alone so its farewell
        // can play out.
        s.farewell(owner);
        MissionService.complete(server, r);
    }

    /** The clock ran out: the survivor turns and the mission fails. */
    static void turn(MinecraftServer server, ServerLevel level, MissionRecord r) {
        SurvivorEntity s = survivor(server, r);
        if (s != null) {
            // Prefer Outbreak Protocol's zombie when it is installed.
            EntityType<?> turned = ForgeRegistries.ENTITY_TYPES.containsKey(OUTBREAK_ZOMBIE)
                    ? ForgeRegistries.ENTITY_TYPES.getValue(OUTBREAK_ZOMBIE)
                    : EntityType.f_20501_;
            // If the created entity is not a Mob, nothing replaces him, but he is still removed.
            Entity z = turned.m_20615_(level);
            if (z instanceof Mob mob) {
                mob.m_7678_(s.m_20185_(), s.m_20186_(), s.m_20189_(), s.m_146908_(), 0);
                mob.m_6518_(level, level.m_6436_(s.m_20183_()),
                        MobSpawnType.EVENT, null, null);
                level.m_7967_(mob);
            }
            // He is removed whether or not the zombie spawned; an unloaded survivor is not touched
            // and the mission still fails.
            s.m_146870_();
        }
        notifyAll(server, r, Component.m_237115_("mission.fok_kaos_missions.survivor.turned")
                .m_130940_(ChatFormatting.DARK_RED));
        MissionService.fail(server, r, "the survivor turned",
                Component.m_237115_("mission.fok_kaos_missions.failed.reason.survivor_turned"));
    }

    /** He died: a live mission fails. */
    public static void onSurvivorDeath(MinecraftServer server, MissionRecord r) {
        // A death after the mission has ended is ignored, so it cannot fail it twice.
        if (r.state().isLive()) {
            notifyAll(server, r, Component.m_237115_("mission.fok_kaos_missions.survivor.died")
                    .m_130940_(ChatFormatting.DARK_RED));
            MissionService.fail(server, r, "the survivor died",
                    Component.m_237115_("mission.fok_kaos_missions.failed.reason.survivor_died"));
        }
    }

    private static void onEnding(MinecraftServer server, MissionRecord r) {
        if (!isSurvivor(r)) return;
        SurvivorEntity s = survivor(server, r);
        // A survivor that is leaving after delivery is left alone; any other survivor is removed
        // when the mission ends.
        if (s != null && !s.leaving()) s.m_146870_();
    }

    private static void notifyAll(MinecraftServer server, MissionRecord r, Component message) {
        List<UUID> people = new ArrayList<>();
        people.add(r.owner());
        people.addAll(r.helpers());
        for (UUID id : people) {
            ServerPlayer p = MissionService.playerResolver.apply(server, id);
            if (p != null) p.m_5661_(message, false);
        }
    }

    // ================
    //   Events: aggro and sleep
    // ================

    /** Zombies target survivors (target priority 3). */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // The goal is added on the server only.
        if (event.getLevel().m_5776_()) return;
        if (event.getEntity() instanceof Zombie z) {
            // Adds the goal every time a zombie joins the level, including after it reloads from a
            // chunk.
            z.f_21346_.m_25352_(3,
                    new NearestAttackableTargetGoal<>(
                            z, SurvivorEntity.class, true));
        }
    }

    /**
     * Sleep is refused by the same condition as recall, through escortOf.
     */
    @SubscribeEvent
    public static void onSleep(PlayerSleepInBedEvent event) {
        // No sleeping while escorting a survivor.
        if (event.getEntity() instanceof ServerPlayer player && escortOf(player).isPresent()) {
            event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
            player.m_5661_(Component.m_237115_("mission.fok_kaos_missions.survivor.no_sleep")
                    .m_130940_(ChatFormatting.RED), true);
        }
    }
}
