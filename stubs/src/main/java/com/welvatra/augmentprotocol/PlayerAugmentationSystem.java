// Stand-in for Augment Protocol (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.augmentprotocol;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.capability.PlayerAugmentation;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

/**
 * Every player's augmentation, keyed by UUID (fake players included). Held in memory for the run;
 * this stand-in does not write it to the world.
 */
public final class PlayerAugmentationSystem {

    private static final Map<UUID, PlayerAugmentation> AUGMENTATIONS = new ConcurrentHashMap<>();

    private PlayerAugmentationSystem() {
    }

    /** The player's augmentation; present for every player. */
    public static Optional<IPlayerAugmentation> getAugmentation(Player player) {
        return Optional.of(AUGMENTATIONS.computeIfAbsent(player.m_20148_(), id -> new PlayerAugmentation()));
    }
}
