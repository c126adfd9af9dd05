// Stand-in for Kaos Protocol (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaosprotocol;

import net.minecraftforge.fml.common.Mod;

/** The Kaos Protocol mod; Kaos Missions reads its standing orders through ArrivalApi. */
@Mod(KaosProtocolMod.MOD_ID)
public final class KaosProtocolMod {

    public static final String MOD_ID = "fok_kaos_protocol";
    public static final String VERSION = "1.0.0";

    public KaosProtocolMod() {
    }
}
