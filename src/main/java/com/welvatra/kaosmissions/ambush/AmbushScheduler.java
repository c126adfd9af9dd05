package com.welvatra.kaosmissions.ambush;

import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaosmissions.KaosMissionsMod;
import com.welvatra.kaosmissions.compat.OutbreakCompat;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionState;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * In-transit roll while a mission runs: every
 * {@code ambushIntervalSeconds} the carrier may draw a horde, a mark, or nothing.
 * Suppressed while a fight of the same kind is running, inside an Outbreak dome,
 * under cover, and near the objective; no new roll until the carrier has moved
 * far enough from the last roll position.
 */
@Mod.EventBusSubscriber(modid = "fok_kaos_missions", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AmbushScheduler {

    /** Within this of the objective no roll happens. */
    public static final double OBJECTIVE_CLEARANCE = 96.0;
    /** Minimum movement (Euclidean blocks) before another roll. */
    public static final double MIN_MOVE = 48.0;
    /** Relative spread applied to the roll interval. */
    private static final double JITTER = 0.3;

    private AmbushScheduler() {}

    /** Run once per carrier-bearing running mission per server tick. */
    public static void sweep(MinecraftServer server, MissionRecord record, long now) {
        // Only an online carrier gets rolls or credit; while the carrier is offline running fights
        // are not resolved either, so they resolve on the first sweep after the carrier returns.
        ServerPlayer carrier = MissionService.playerResolver.apply(server, record.carrier());
        if (carrier == null) return;  // no rolls for an offline carrier

        // Resolution runs before the state gate so a fight started while travelling still ends and
        // is credited after the mission leaves OUTBOUND or RETURNING.
        resolveRunning(server, record, carrier, now);

        // Running fights resolve regardless of the roll gates below.
        if (record.state() != MissionState.OUTBOUND && record.state() != MissionState.RETURNING) return;

        // The next roll time is set only when a roll happens, so a roll blocked by the gates below
        // is retried on every tick until the carrier becomes eligible.
        if (now < record.nextAmbushRollAt()) return;
        // Checked after the timer so that, with fights disabled, no roll is made and the timer is
        // not rearmed.
        if (!FightDirector.fightsEnabled()) return;
        if (!eligible(carrier, record)) return;
        roll(carrier, record, now);
    }

    // ---------------------------------------------------------------- resolution

    // Running fights are marked by a horde id >= 0 or a fallback end time > 0;
    // once one is over it is cleared and the carrier is credited.
    private static void resolveRunning(MinecraftServer server, MissionRecord record,
                                       ServerPlayer carrier, long now) {
        ServerLevel level = carrier.serverLevel();
        boolean changed = false;

        // A horde id of -1 means no Outbreak horde is running; any id that Outbreak no longer
        // reports as active counts as survived, whatever ended it.
        if (record.ambushHordeId() >= 0 && !OutbreakCompat.isEventActive(level, record.ambushHordeId())) {
            record.setAmbushHordeId(-1);
            survived(record, carrier);
            changed = true;
        }
        // A fallback end time of 0 means no fallback fight; a running fallback fight counts as
        // survived once game time reaches its fixed end, with no check of the zombies.
        if (record.fallbackAmbushEndsAt() > 0 && now >= record.fallbackAmbushEndsAt()) {
            record.setFallbackAmbushEndsAt(0);
            survived(record, carrier);
            changed = true;
        }
        // Saved data is marked dirty only when a fight was actually cleared, so idle sweeps do not
        // force a save.
        if (changed) MissionService.data(server).setDirty();
    }

    /** A fight ended: credit the survival bonus if the carrier is still alive. */
    private static void survived(MissionRecord record, ServerPlayer carrier) {
        if (!carrier.isAlive()) return;
        // The counter keeps rising past the cap; only the message is held back once it is
        // exceeded, so any reward cap has to be applied where the counter is read.
        record.setHazardSurvived(record.hazardSurvived() + 1);
        if (record.hazardSurvived() <= MissionsConfig.HAZARD_BONUS_CAP.get()) {
            carrier.displayClientMessage(
                    Component.translatable("mission.fok_kaos_missions.hazard",
                            record.hazardSurvived(), MissionsConfig.HAZARD_BONUS_CAP.get())
                            .withStyle(ChatFormatting.YELLOW), true);
        }
    }

    // ---------------------------------------------------------------- roll

    /** Whether {@code carrier} stands in a spot where an in-transit roll may happen right now. */
    public static boolean eligible(ServerPlayer carrier, MissionRecord record) {
        ServerLevel level = carrier.serverLevel();
        BlockPos pos = carrier.blockPosition();
        // A carrier in another dimension than the mission never rolls; canSeeSky stands in for
        // "outdoors".
        if (!carrier.isAlive() || !level.dimension().equals(record.dimension())
                || !level.canSeeSky(pos)) return false;               // no rolls under cover
        if (OutbreakCompat.inDome(level, pos)) return false;          // domes are safe zones
        if (record.objective() != null
                && record.objective().distSqr(pos) < OBJECTIVE_CLEARANCE * OBJECTIVE_CLEARANCE) {
            return false;
        }
        BlockPos lastRoll = record.lastRollPos();                    // no new roll without moving on
        // A null last position, as on the first roll of a mission, lets the roll happen at once.
        return lastRoll == null
                || lastRoll.distSqr(pos) >= MIN_MOVE * MIN_MOVE;
    }

    /** Roll the dice and apply the outcome. */
    public static Outcome roll(ServerPlayer carrier, MissionRecord record, long now) {
        RandomSource random = carrier.getRandom();
        // Rearming and recording the position come before the pick, so a quiet or failed roll
        // still costs a full interval and needs fresh movement.
        rearm(record, now, random);
        record.setLastRollPos(carrier.blockPosition());

        Outcome outcome = pick(carrier, record, random);
        if (outcome == Outcome.HORDE && FightDirector.ambushHorde(carrier, record)) {
            record.setHordesFired(record.hordesFired() + 1);
        } else if (outcome == Outcome.MARK && FightDirector.ambushMark(carrier, record)) {
            record.setMarksFired(record.marksFired() + 1);
        } else {
            // This also catches HORDE or MARK when the spawn call returned false, so the fired
            // counters only count fights that actually started.
            outcome = Outcome.QUIET; // a spawn that produced nothing counts as a quiet roll
        }

        MissionService.data(carrier.server).setDirty();
        KaosMissionsMod.LOGGER.debug("Ambush roll for {}: {} (hordes {}/{}, marks {}/{})",
                record.id(), outcome, record.hordesFired(), record.type().definition().ambush().maxHordes().getAsInt(),
                record.marksFired(), record.type().definition().ambush().maxMarks().getAsInt());
        return outcome;
    }

    /** Choose an outcome; types that may not fire convert to Quiet. */
    public static Outcome pick(ServerPlayer carrier, MissionRecord record, RandomSource random) {
        double r = random.nextDouble();
        // The two chances stack on one draw: with a horde chance of 0.1 and a mark chance of 0.2,
        // r below 0.1 is a horde, 0.1 to 0.3 is a mark, and the rest is quiet. If they sum past 1,
        // quiet never comes up.
        Outcome wanted = r < MissionsConfig.AMBUSH_HORDE_CHANCE.get() ? Outcome.HORDE
                : r < MissionsConfig.AMBUSH_HORDE_CHANCE.get() + MissionsConfig.AMBUSH_MARK_CHANCE.get()
                        ? Outcome.MARK : Outcome.QUIET;
        return allowed(carrier, record, wanted) ? wanted : Outcome.QUIET;
    }

    /** Whether {@code wanted} may still fire for this mission (cap, one running fight per kind). */
    public static boolean allowed(ServerPlayer carrier, MissionRecord record, Outcome wanted) {
        return switch (wanted) {
            case QUIET -> true;
            // Only one horde at a time, counting this mission's Outbreak horde, a running fallback
            // pack, or any other active Outbreak horde on this carrier.
            case HORDE -> record.hordesFired() < record.type().definition().ambush().maxHordes().getAsInt()
                    && record.ambushHordeId() < 0 && record.fallbackAmbushEndsAt() <= 0
                    && !OutbreakCompat.hasActiveHorde(carrier.serverLevel(), carrier.getUUID());
            // At most one ambush mark lives at a time; its id is cleared only by the mark's death
            // handler.
            case MARK -> record.marksFired() < record.type().definition().ambush().maxMarks().getAsInt()
                    && record.ambushMarkId() == null;
        };
    }

    /** The three outcomes of one roll. */
    public enum Outcome { HORDE, MARK, QUIET }

    static void rearm(MissionRecord record, long now, RandomSource random) {
        // jitter spreads the rolls around the configured interval
        double factor = 1.0 + (random.nextDouble() * 2.0 - 1.0) * JITTER;
        record.setNextAmbushRollAt(now + Math.round(
                MissionsConfig.AMBUSH_INTERVAL_SECONDS.get() * 20L * factor));
    }

    // ---------------------------------------------------------------- mark death handling

    /**
     * An ambush mark died: credit the survival bonus and free the slot.
     */
    @SubscribeEvent
    public static void onMarkDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof MarkEntity mark)) return;
        if (mark.mission() == null || !(mark.level() instanceof ServerLevel level)) return;
        MissionService.data(level.getServer()).byId(mark.mission()).ifPresent(record -> {
            // Only the mark bound as this mission's current ambush counts; uplink and node marks
            // share the mission id but are not credited here.
            if (!mark.getUUID().equals(record.ambushMarkId())) return;
            record.setAmbushMarkId(null);
            // The slot is freed even when the carrier is offline, but the survival credit is then
            // lost.
            ServerPlayer carrier = MissionService.playerResolver.apply(level.getServer(), record.carrier());
            if (carrier != null) survived(record, carrier);
            MissionService.data(level.getServer()).setDirty();
        });
    }

    /**
     * A mission mark loaded from disk whose mission is missing or no longer live:
     * despawn it.
     */
    @SubscribeEvent
    public static void onMarkJoin(EntityJoinLevelEvent event) {
        // Only entities loaded from disk are checked; freshly summoned marks join before their
        // mission is looked up.
        if (!event.loadedFromDisk()) return;
        if (!(event.getEntity() instanceof MarkEntity mark) || mark.mission() == null) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        MissionService.data(level.getServer()).byId(mark.mission())
                .filter(r -> r.state().isLive())
                .ifPresentOrElse(
                        r -> {},
                        () -> {
                            // Cancelling keeps it out of the level; discard also marks the entity
                            // removed so it is not saved again.
                            event.setCanceled(true);   // the entity never joins the world
                            mark.discard();
                        });
    }

    /** Distance from the player to the objective, or -1 without one. */
    public static double distanceToObjective(ServerPlayer carrier, MissionRecord record) {
        BlockPos objective = record.objective();
        // The distance is measured from the player's exact position to the centre of the objective
        // block.
        return objective == null ? -1 : Math.sqrt(carrier.distanceToSqr(Vec3.atCenterOf(objective)));
    }
}
