// Stand-in for Credits (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.credits.client;

/** The client's mirror of the local player's balance, filled by the balance packet. */
public final class ClientCreditsState {

    private static volatile long balance;

    private ClientCreditsState() {
    }

    public static long balance() {
        return balance;
    }

    public static void set(long value) {
        balance = value;
    }
}
