package com.welvatra.kaosmissions.mission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Decides which mission offers come out of a board roll: a seeded shuffle,
 * with an optional guarantee of at least one carry offer.
 */
public final class OfferRoller {

    private OfferRoller() {}

    /**
     * Pick up to {@code count} of {@code pool}, seeded, honouring the carry
     * guarantee. The result keeps the pool's order; the same seed gives the
     * same pick.
     */
    public static <T> List<T> roll(List<T> pool, Predicate<T> isCarry, int count, boolean guaranteeCarry, long seed) {
        if (count <= 0 || pool.isEmpty()) {
            return List.of();
        }
        // When the pool fits within count, everything is returned with no shuffle, so the seed and
        // the carry guarantee have no effect.
        if (pool.size() <= count) {
            return List.copyOf(pool);
        }

        List<T> shuffled = new ArrayList<>(pool);
        Collections.shuffle(shuffled, new Random(seed));
        List<T> picked = new ArrayList<>(shuffled.subList(0, count));

        // The guarantee replaces only the last pick and only when a carry exists among the rest;
        // if there is none, the pick stays carry-free.
        if (guaranteeCarry && picked.stream().noneMatch(isCarry)) {
            // Swap the last pick for the first carry that didn't make the cut.
            shuffled.subList(count, shuffled.size()).stream()
                    .filter(isCarry)
                    .findFirst()
                    .ifPresent(c -> picked.set(picked.size() - 1, c));
        }

        // Restore the pool's original order.
        List<T> ordered = new ArrayList<>(pool);
        // retainAll matches by equals, so if the pool holds duplicates, every equal copy is kept
        // and the result can exceed count.
        ordered.retainAll(picked);
        return List.copyOf(ordered);
    }

    /** Mixes world seed, player and day into one roll seed. */
    public static long seed(long worldSeed, UUID player, long day) {
        long h = worldSeed;
        // The seed folds in both halves of the UUID, so different players get different rolls on
        // the same world and day.
        h = h * 31 + player.getMostSignificantBits();
        h = h * 31 + player.getLeastSignificantBits();
        // Multiplying the day by an odd 64-bit constant spreads consecutive days across all the
        // bits before the XOR.
        h ^= day * 0x9E3779B97F4A7C15L;
        return h;
    }
}
