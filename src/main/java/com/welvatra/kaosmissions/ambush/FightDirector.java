package com.welvatra.kaosmissions.ambush;

import com.welvatra.kaoshunter.api.MarkSummons;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.spawn.PlacementValidator;
import com.welvatra.kaoshunter.spawn.WorldEncounterSpawner;
import com.welvatra.kaosmissions.KaosMissionsMod;
import com.welvatra.kaosmissions.compat.OutbreakCompat;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.mission.Decoys;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.definition.MissionDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;

/**
 * Starts mission fights: forces Outbreak hordes and specials, summons marks,
 * and consumes decoys.  When Outbreak is absent a weaker vanilla zombie pack
 * is spawned instead, or no fight at all when {@code fallbackWithoutOutbreak}
 * is off.
 */
public final class FightDirector {

    /** How long a fallback ambush counts as running. */
    public static final long FALLBACK_AMBUSH_TICKS = 1200L; // 1 minute

    // placement attempts per zombie / per mark, and the fallback horde size
    // as a percentage of the configured horde
    private static final int FALLBACK_ATTEMPTS = 16;
    /**
     * Attempts are counted per placement search: marks get 24 tries for one site, and fallback
     * zombies get 16 tries each.
     */
    private static final int MARK_ATTEMPTS = 24;
    /**
     * The fallback pack gets 80% of the configured size, rounded down by integer division but
     * never below one zombie: 10 gives 8 and 1 gives 1.
     */
    private static final int FALLBACK_HORDE_RATIO_PERCENT = 80;

    /** The most recently spawned mark, or null. */
    @Nullable
    private static MarkEntity lastSpawnedMark;

    /** The most recently spawned mark, or null. */
    @Nullable
    public static MarkEntity lastSpawnedMark() {
        // This is a single static slot shared by every mission and level, and a failed summon
        // overwrites it with null.
        return lastSpawnedMark;
    }

    private FightDirector() {}

    /** Entry point: listen for the uplink fight trigger. */
    public static void bootstrap() {
        MissionService.onUplink(FightDirector::onUplink);
    }

    /** Whether ANY fight may spawn (Outbreak present, or the explicit fallback allowance). */
    public static boolean fightsEnabled() {
        return OutbreakCompat.isLoaded() || MissionsConfig.FALLBACK_WITHOUT_OUTBREAK.get();
    }

    private static void onUplink(ServerPlayer by, MissionRecord record) {
        tryStartUplinkFight(by, record);
    }

    /**
     * Run the cache-box fight once ({@code boxFightStarted} guards).
     * Returns false when the horde could not spawn; the caller should retry.
     */
    public static boolean tryStartUplinkFight(ServerPlayer by, MissionRecord record) {
        if (record.boxFightStarted()) return true;
        if (!fightsEnabled()) {
            // With no fight source the fight is marked done so the uplink never retries, and the
            // mission goes on without one.
            record.setBoxFightStarted(true);
            return true;
        }

        BlockPos anchor = record.boxPos() == null ? by.blockPosition() : record.boxPos();
        MissionDefinition.FightSpec fight = record.type().definition().uplinkFight();

        int size = fight.hordeSize().getAsInt();
        // Only a failed horde blocks progress; specials and the mark are best effort and do not
        // cause a retry.
        if (size > 0 && !horde(by, size, anchor)) {
            return false; // nothing spawned — the caller retries
        }
        specials(by, fight);
        // The mark tier comes from config text; an unknown tier id means no mark, without any
        // error.
        tier(fight.markTier().get()).ifPresent(tier -> spawnMark(by, tier, record.id()));

        // The flag is set only after the spawns, so a retry after a failed horde re-runs
        // everything and never double-spawns once it has succeeded.
        record.setBoxFightStarted(true);
        MissionService.data(by.server).setDirty();
        KaosMissionsMod.LOGGER.debug("Uplink fight for {} at {}: horde {}",
                record.id(), anchor, size);
        return true;
    }

    /**
     * Run the extraction node's fight once, if the mission type has one.
     * Returns false when the horde could not spawn; the caller should retry.
     */
    public static boolean tryStartNodeFight(ServerPlayer by, MissionRecord record) {
        if (record.nodeFightStarted()) return true;
        if (!fightsEnabled()) {
            record.setNodeFightStarted(true);
            return true;
        }

        // When the node is unknown the fight is anchored on the player instead.
        BlockPos anchor = record.nodePos() == null ? by.blockPosition() : record.nodePos();
        Optional<MissionDefinition.FightSpec> fight = record.type().definition().extractionFight();
        // Mission types without an extraction fight are marked done so callers stop retrying.
        if (fight.isEmpty()) {
            record.setNodeFightStarted(true);
            return true;
        }

        if (fight.get().hordeSize().getAsInt() > 0
                && !horde(by, fight.get().hordeSize().getAsInt(), anchor)) {
            return false; // nothing spawned — the caller retries
        }
        specials(by, fight.get());
        tier(fight.get().markTier().get()).ifPresent(tier -> spawnMark(by, tier, record.id()));

        record.setNodeFightStarted(true);
        MissionService.data(by.server).setDirty();
        return true;
    }

    /**
     * Force one ambush horde near the carrier: an Outbreak force-spawn biased
     * at the objective, re-anchored on a decoy when one is set, or the vanilla
     * fallback pack.  False means nothing spawned.
     */
    public static boolean ambushHorde(ServerPlayer carrier, MissionRecord record) {
        if (OutbreakCompat.isLoaded()) {
            int eventId = OutbreakCompat.forceMissionHorde(carrier,
                    MissionsConfig.AMBUSH_HORDE_SIZE.get(), record.objective());
            if (eventId < 0) return false; // gated/failed — nothing fired
            // The decoy is consumed only after the horde exists, so a gated spawn keeps the decoy.
            Decoys.consume(carrier.getUUID(), carrier.serverLevel())
                    .ifPresent(pos -> OutbreakCompat.reanchorHorde(carrier.serverLevel(), eventId, pos));
            record.setAmbushHordeId(eventId);
            return true;
        }

        if (!MissionsConfig.FALLBACK_WITHOUT_OUTBREAK.get()) return false;
        // On the fallback path the decoy is consumed before the spawn, and it is lost even if no
        // zombie spawns.
        Optional<BlockPos> decoy = Decoys.consume(carrier.getUUID(), carrier.serverLevel());
        int spawned = decoy.isPresent()
                ? fallbackPackAt(carrier.serverLevel(), decoy.get(), MissionsConfig.AMBUSH_HORDE_SIZE.get())
                : fallbackPack(carrier, MissionsConfig.AMBUSH_HORDE_SIZE.get());
        if (spawned == 0) return false;
        // The end time is based on the level's game time, which the scheduler compares against its
        // own now value.
        record.setFallbackAmbushEndsAt(carrier.serverLevel().getGameTime() + FALLBACK_AMBUSH_TICKS);
        return true;
    }

    /**
     * Summon one mark near the carrier, with its tier rolled by the encounter
     * spawner, and bind it to the mission.
     *
     * @return whether a mark spawned
     */
    public static boolean ambushMark(ServerPlayer carrier, MissionRecord record) {
        MarkTier tier = WorldEncounterSpawner.rollTier(carrier, carrier.getRandom());
        Optional<MarkEntity> mark = spawnMark(carrier, tier, record.id());
        // The mark's UUID is bound so the death handler can match it and the scheduler blocks a
        // second mark.
        mark.ifPresent(m -> record.setAmbushMarkId(m.getUUID()));
        return mark.isPresent();
    }

    // ---------------------------------------------------------------- mechanics

    /** Roll a roster entry of {@code tier} and summon it 40–64 blocks out, in the dark and out of sight. */
    static Optional<MarkEntity> spawnMark(ServerPlayer near, MarkTier tier, UUID missionId) {
        PlacementValidator.Rules rules = PlacementValidator.Rules.builder(40.0, 64.0)
                .darkness()
                .outOfSight()
                .loadingChunks()
                .build();
        Optional<BlockPos> site = PlacementValidator.find(
                near.serverLevel(), near, rules, MARK_ATTEMPTS);
        if (site.isEmpty()) {
            KaosMissionsMod.LOGGER.debug("No site for a {} mission mark near {}",
                    tier.id(), near.blockPosition());
            return Optional.empty();
        }

        MarkDefinition definition = MarkRoster.random(tier, near.getRandom());
        Optional<MarkEntity> spawned = MarkSummons.summonMissionMarkAt(
                near.serverLevel(), Vec3.atCenterOf(site.get()), definition, missionId);
        lastSpawnedMark = spawned.orElse(null);
        return spawned;
    }

    /** Spawn a horde (or the smaller fallback pack); a size of zero or less succeeds trivially. */
    public static boolean hordeAt(ServerPlayer by, int size, BlockPos anchor) {
        return size <= 0 || horde(by, size, anchor);
    }

    /** Force the given specials. */
    public static void specialsFor(ServerPlayer by, List<List<String>> specials) {
        specials(by, new MissionDefinition.FightSpec(() -> 0, specials, MissionDefinition.FightSpec.NO_MARK));
    }

    /** Summon a mark of the named tier, if the name is a known tier. */
    public static Optional<MarkEntity> markFor(ServerPlayer near, String tierId, UUID missionId) {
        return tier(tierId).flatMap(t -> spawnMark(near, t, missionId));
    }

    private static boolean horde(ServerPlayer by, int baseSize, BlockPos anchor) {
        if (OutbreakCompat.isLoaded()) {
            // Outbreak is given the original anchor and moved to the decoy only after it succeeds,
            // so a gated spawn keeps the decoy for the retry.
            int eventId = OutbreakCompat.forceMissionHorde(by, baseSize, anchor);
            if (eventId < 0) return false;
            Decoys.consume(by.getUUID(), by.serverLevel())
                    .ifPresent(pos -> OutbreakCompat.reanchorHorde(by.serverLevel(), eventId, pos));
            return true;
        }
        BlockPos centre = Decoys.consume(by.getUUID(), by.serverLevel()).orElse(anchor);
        // At least one zombie, so a horde size of 1 does not round down to an empty pack.
        int size = Math.max(1, baseSize * FALLBACK_HORDE_RATIO_PERCENT / 100);
        return (centre.equals(anchor)
                ? fallbackPack(by, size)
                : fallbackPackAt(by.serverLevel(), centre, size)) > 0;
    }

    // ---------------------------------------------------------------- fallback

    /** Vanilla fallback pack: plain zombies a short walk from the target, hunting them. */
    public static int fallbackPack(ServerPlayer target, int count) {
        ServerLevel level = target.serverLevel();
        // ~24–40 blocks out, out of sight
        PlacementValidator.Rules rules = PlacementValidator.Rules.builder(24, 40)
                .outOfSight()
                .loadingChunks()
                .build();

        List<Zombie> spawned = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Optional<BlockPos> spot = PlacementValidator.find(level, target, rules, FALLBACK_ATTEMPTS);
            // A zombie that finds no site is skipped rather than retried, so the pack may come out
            // smaller than count.
            if (spot.isEmpty()) continue;
            Zombie zombie = EntityType.ZOMBIE.create(level);
            // If creation fails it will fail the same way for every zombie, so the loop stops.
            if (zombie == null) break;
            zombie.moveTo(spot.get().getX() + 0.5, spot.get().getY(), spot.get().getZ() + 0.5,
                    level.getRandom().nextFloat() * 360f, 0f);
            zombie.finalizeSpawn(level, level.getCurrentDifficultyAt(spot.get()),
                    MobSpawnType.EVENT, null, null);
            // Persistence keeps the pack from despawning when the player moves away.
            zombie.setPersistenceRequired();
            zombie.setTarget(target);
            level.addFreshEntity(zombie);
            spawned.add(zombie);
        }
        return spawned.size();
    }

    /** Vanilla pack of plain zombies 4–12 blocks around {@code centre}. */
    public static int fallbackPackAt(ServerLevel level, BlockPos centre, int count) {
        // Decoy packs may spawn under cover and get no target; they gather around the decoy
        // instead of hunting.
        PlacementValidator.Rules rules = PlacementValidator.Rules.builder(4, 12)
                .skyOptional()
                .loadingChunks()
                .build();
        int spawned = 0;
        for (int i = 0; i < count; i++) {
            Optional<BlockPos> spot = PlacementValidator.find(
                    level, Vec3.atCenterOf(centre), rules, FALLBACK_ATTEMPTS);
            if (spot.isEmpty()) continue;
            Zombie zombie = EntityType.ZOMBIE.create(level);
            if (zombie == null) break;
            zombie.moveTo(spot.get().getX() + 0.5, spot.get().getY(), spot.get().getZ() + 0.5,
                    level.getRandom().nextFloat() * 360f, 0f);
            zombie.finalizeSpawn(level, level.getCurrentDifficultyAt(spot.get()),
                    MobSpawnType.EVENT, null, null);
            zombie.setPersistenceRequired();
            level.addFreshEntity(zombie);
            spawned++;
        }
        return spawned;
    }

    // ---------------------------------------------------------------- internals

    /** The tier with the given id, or null when unknown. */
    @Nullable
    static MarkTier parseTier(String name) {
        return tier(name).orElse(null);
    }

    /** Parse a mark tier id, ignoring case and surrounding blanks. */
    static Optional<MarkTier> tier(String id) {
        String wanted = id.trim().toLowerCase(Locale.ROOT);
        for (MarkTier tier : MarkTier.values()) {
            if (tier.id().equals(wanted)) return Optional.of(tier);
        }
        return Optional.empty();
    }

    /** Force each slot's specials, falling back through aliases on a missing type. */
    static void specials(ServerPlayer by, MissionDefinition.FightSpec fight) {
        for (List<String> aliases : fight.specials()) {
            for (String type : aliases) {
                // Each slot lists its aliases in order of preference; the first one Outbreak
                // spawns ends that slot, and if none spawn the slot is skipped.
                if (OutbreakCompat.forceSpecial(by, type)) break; // a missing special falls back
            }
        }
    }
}
