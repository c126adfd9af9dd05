// Stand-in for Augment Protocol (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.augmentprotocol;

import com.welvatra.augmentprotocol.network.ModNetworking;

import net.minecraftforge.fml.common.Mod;

/** The Augment Protocol mod: the augmentation slots (back slot 8), flight and recall locks. */
@Mod(AugmentProtocolMod.MOD_ID)
public final class AugmentProtocolMod {

    public static final String MOD_ID = "fok_augment_protocol";
    /** The version this stand-in plays (Kaos Missions needs 1.3.0 or later). */
    public static final String VERSION = "1.3.0";

    public AugmentProtocolMod() {
        ModNetworking.register();
    }
}
