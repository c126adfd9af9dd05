/*
 * Reaches the player's mission stock through MissionService on the player's server and sets its
 * offers for MissionService.today to all MissionType values; SurvivorGameTests.fake calls it for
 * each player.
 */
package com.welvatra.kaosmissions.gametest;

import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.mission.MissionType;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/** Stocks the player's board with every mission type for today. */
final class TestBoards
{
    private TestBoards() {}

    static void full(ServerPlayer player)
    {
        MissionService.data(player.f_8924_).stock(player.m_20148_())
            .setOffers(MissionService.today(player.f_8924_), List.of(MissionType.values()));
    }
}
