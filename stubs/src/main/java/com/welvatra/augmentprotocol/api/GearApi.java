// Stand-in for Augment Protocol (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.augmentprotocol.api;

import com.welvatra.augmentprotocol.PlayerAugmentationSystem;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;

import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Read and change a player's augment gear. */
public final class GearApi {

    /** How many recall anchors a player may hold at once. */
    public static final int MAX_ANCHORS = 3;

    private GearApi() {
    }

    /** The stack in the back slot right now (EMPTY when nothing is worn). */
    public static ItemStack backStack(Player player) {
        return PlayerAugmentationSystem.getAugmentation(player)
                .map(a -> a.getSlotContainer().getBack()).orElse(ItemStack.f_41583_);
    }

    /** Adds a recall anchor at {@code pos}; its id, or null when the player already holds the maximum. */
    @Nullable
    public static UUID addRecallAnchor(ServerPlayer player, BlockPos pos, String label) {
        IPlayerAugmentation aug = PlayerAugmentationSystem.getAugmentation(player).orElseThrow();
        Set<UUID> anchors = aug.getRecallAnchors();
        synchronized (anchors) {
            if (anchors.size() >= MAX_ANCHORS) {
                return null;
            }
            UUID id = UUID.randomUUID();
            anchors.add(id);
            return id;
        }
    }

    public static void removeRecallAnchor(ServerPlayer player, UUID anchor) {
        PlayerAugmentationSystem.getAugmentation(player).ifPresent(a -> a.getRecallAnchors().remove(anchor));
    }
}
