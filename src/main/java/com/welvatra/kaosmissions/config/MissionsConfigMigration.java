package com.welvatra.kaosmissions.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.welvatra.kaosmissions.KaosMissionsMod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Server config migration from the pre-0.2.0 flat keys to the per-type tables.
 *
 * <p>Each old key's value is copied to its new key(s) unless the new key already exists, then
 * the old key is removed. Keys without a successor are dropped, and an empty
 * {@code [rewardCredits]} table left behind is removed as well.
 */
public final class MissionsConfigMigration {

    /**
     * Old key to its 0.2.0 key(s). One old value can fan out into several new keys; each new
     * key that is still missing receives it.
     */
    static final Map<String, List<String>> MOVES = ordered(
            Map.entry("courierPerDay", List.of("courier.perDay")),
            Map.entry("courierDistanceMin", List.of("courier.distanceMin")),
            Map.entry("courierDistanceMax", List.of("courier.distanceMax")),
            Map.entry("missionExpiryDays", List.of("courier.expiryDays", "salvage.expiryDays")),
            Map.entry("maxAmbushHordes", List.of("courier.maxAmbushHordes", "salvage.maxAmbushHordes")),
            Map.entry("maxAmbushMarks", List.of("courier.maxAmbushMarks", "salvage.maxAmbushMarks")),
            Map.entry("courierUplinkHordeSize", List.of("courier.uplinkHordeSize")),
            Map.entry("uplinkMarkTierCourier", List.of("courier.uplinkMarkTier")),
            Map.entry("courierUplinkSeconds", List.of("courier.uplinkSeconds")),
            Map.entry("rewardCredits.courier", List.of("courier.rewardCredits")),
            Map.entry("salvagePerDay", List.of("salvage.perDay")),
            Map.entry("salvageDistanceMin", List.of("salvage.distanceMin")),
            Map.entry("salvageDistanceMax", List.of("salvage.distanceMax")),
            Map.entry("salvageReturnDistanceMin", List.of("salvage.returnDistanceMin")),
            Map.entry("salvageReturnDistanceMax", List.of("salvage.returnDistanceMax")),
            Map.entry("nodeStageNoiseLevel", List.of("salvage.nodeStageNoiseLevel")),
            Map.entry("nodeHordeSize", List.of("salvage.nodeHordeSize")),
            Map.entry("salvageUplinkHordeSize", List.of("salvage.uplinkHordeSize")),
            Map.entry("uplinkMarkTierSalvage", List.of("salvage.uplinkMarkTier")),
            Map.entry("salvageUplinkSeconds", List.of("salvage.uplinkSeconds")),
            Map.entry("rewardCredits.salvage", List.of("salvage.rewardCredits"))
    );

    /**
     * Keys removed without a successor, dropped from the config on the way through.
     */
    static final Set<String> DROPPED = Set.of(
            "nodeStageSeconds"
    );

    private MissionsConfigMigration() {
    }

    /** A Map.ofEntries with a defined iteration order, so old keys are migrated in the listed order. */
    @SafeVarargs
    private static Map<String, List<String>> ordered(Map.Entry<String, List<String>>... entries) {
        // LinkedHashMap keeps insertion order; a repeated key would keep its first position but
        // take the last value.
        Map<String, List<String>> map = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return Collections.unmodifiableMap(map);
    }

    /** Every pre-0.2.0 key, moved or dropped. */
    public static Set<String> oldKeys() {
        // A LinkedHashSet keeps the moved keys first, in MOVES order, with the dropped keys after
        // them.
        Set<String> keys = new LinkedHashSet<>(MOVES.keySet());
        keys.addAll(DROPPED);
        return Collections.unmodifiableSet(keys);
    }

    /** Migrates and logs the dropped and moved keys. */
    public static void migrate(CommentedConfig config) {
        // Dropped values are logged before migrateQuietly removes them, while they can still be
        // read.
        for (String key : DROPPED) {
            if (config.contains(key)) {
                KaosMissionsMod.LOGGER.info(
                        "Kaos Missions server config: dropping pre-0.2.0 key {} = {} (the Node is held, not mined; see salvage.nodeSalvageSeconds)",
                        key, config.get(key));
            }
        }

        List<String> moved = migrateQuietly(config);
        if (!moved.isEmpty()) {
            KaosMissionsMod.LOGGER.info(
                    "Kaos Missions server config: moved {} pre-0.2.0 key(s) into the per-type tables: {}",
                    moved.size(), moved);
        }
    }

    /**
     * The migration proper, minus the logging.
     *
     * @return "old &rarr; new" for every key that moved
     */
    public static List<String> migrateQuietly(CommentedConfig config) {
        List<String> moved = new ArrayList<>();

        // MOVES keeps its listed order, so the moved list and the log come out in a stable order.
        for (Map.Entry<String, List<String>> move : MOVES.entrySet()) {
            String from = move.getKey();
            if (!config.contains(from)) {
                continue;
            }

            Object value = config.get(from);
            // A fan-out copies one value to every successor that is missing; a successor already
            // set keeps its own value.
            for (String to : move.getValue()) {
                if (!config.contains(to)) {
                    config.set(to, value);
                    moved.add(from + " \u2192 " + to);
                }
            }
            // The old key is removed even when every successor already existed, so a second run
            // finds nothing and returns an empty list.
            config.remove(from);
        }

        // Dropped keys are removed after the moves; removing a missing key does nothing.
        for (String key : DROPPED) {
            config.remove(key);
        }

        // drop the [rewardCredits] table once the moved keys have left it empty
        if (config.get("rewardCredits") instanceof Config table && table.isEmpty()) {
            config.remove("rewardCredits");
        }

        return moved;
    }
}
