// Stand-in for Augment Protocol (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.augmentprotocol.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;

/** Reasons recall may not fire: locked when any registered predicate holds right now. */
public final class RecallLocks {

    private static final List<Predicate<Player>> LOCKS = new CopyOnWriteArrayList<>();

    private RecallLocks() {
    }

    public static void register(Predicate<Player> lock) {
        LOCKS.add(lock);
    }

    public static boolean isLocked(Player player) {
        for (Predicate<Player> lock : LOCKS) {
            if (lock.test(player)) {
                return true;
            }
        }
        return false;
    }
}
