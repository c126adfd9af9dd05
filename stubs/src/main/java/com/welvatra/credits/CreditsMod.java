// Stand-in for Credits (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.credits;

import com.welvatra.credits.network.CreditsNetwork;

import net.minecraftforge.fml.common.Mod;

/** The Credits mod: balances, payouts with a ledger, reputation tracks and the broker. */
@Mod(CreditsMod.MOD_ID)
public final class CreditsMod {

    public static final String MOD_ID = "fok_credits";
    /** The version this stand-in plays (Kaos Missions needs 0.2.0 or later). */
    public static final String VERSION = "0.2.0";

    public CreditsMod() {
        CreditsNetwork.register();
    }
}
