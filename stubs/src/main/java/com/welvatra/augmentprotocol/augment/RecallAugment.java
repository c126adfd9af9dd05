// Stand-in for Augment Protocol (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.RecallLocks;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** The recall augment's gate. */
public final class RecallAugment {

    private RecallAugment() {
    }

    /** True (and the player is told) when a recall lock holds, so the recall must not happen. */
    public static boolean refuseIfLocked(ServerPlayer player) {
        if (!RecallLocks.isLocked(player)) {
            return false;
        }
        player.m_5661_(Component.m_237113_("Recall jammed").m_130940_(ChatFormatting.RED), true);
        return true;
    }
}
