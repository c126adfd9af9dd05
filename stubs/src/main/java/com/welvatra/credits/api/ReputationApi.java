// Stand-in for Credits (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.credits.api;

import com.welvatra.credits.data.CreditsData;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Reputation: one integer per player and track. Any track id can be read and written; registered
 * tracks are the ones the broker and the UI know by name.
 */
public final class ReputationApi {

    private static final Map<ResourceLocation, Component> TRACKS =
            Collections.synchronizedMap(new LinkedHashMap<>());

    private ReputationApi() {
    }

    /** Registers a named track and returns its id. Can be called at any time. */
    public static ResourceLocation registerTrack(ResourceLocation id, Component name) {
        TRACKS.put(id, name);
        return id;
    }

    /** Every registered track id, in registration order. */
    public static Collection<ResourceLocation> tracks() {
        synchronized (TRACKS) {
            return java.util.List.copyOf(TRACKS.keySet());
        }
    }

    /** The player's value on the track; 0 for a track never set. */
    public static int get(ServerPlayer player, ResourceLocation track) {
        return CreditsData.get(player.f_8924_).account(player.m_20148_()).reputation.getOrDefault(track, 0);
    }

    public static void set(ServerPlayer player, ResourceLocation track, int value) {
        CreditsData data = CreditsData.get(player.f_8924_);
        data.account(player.m_20148_()).reputation.put(track, value);
        data.m_77762_();
    }

    public static void add(ServerPlayer player, ResourceLocation track, int delta) {
        CreditsData data = CreditsData.get(player.f_8924_);
        data.account(player.m_20148_()).reputation.merge(track, delta, Integer::sum);
        data.m_77762_();
    }
}
