package com.welvatra.kaosmissions.client;

import com.welvatra.kaosmissions.network.MissionSyncPacket;

/** Client mirror of an active contract, updated from {@link MissionSyncPacket}. */
public final class ClientMissionState {

    /**
     * Starts from the empty packet, so get() never returns null before the first sync arrives.
     */
    private static MissionSyncPacket state = MissionSyncPacket.empty();

    private ClientMissionState() {}

    public static void update(MissionSyncPacket packet) { state = packet; }

    public static MissionSyncPacket get() { return state; }

    /**
     * An empty type string is the marker for no contract.
     */
    public static boolean hasMission() { return !state.type().isEmpty(); }
}
