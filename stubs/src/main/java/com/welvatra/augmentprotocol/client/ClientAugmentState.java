// Stand-in for Augment Protocol (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.augmentprotocol.client;

/** The client's mirror of the local player's back slot (its item id, "" when empty). */
public final class ClientAugmentState {

    private static volatile String back = "";

    private ClientAugmentState() {
    }

    public static String back() {
        return back;
    }

    public static void setBack(String itemId) {
        back = itemId == null ? "" : itemId;
    }
}
