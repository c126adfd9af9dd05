// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Kaos Hunter's server config ({@code fok_kaos_hunter-server.toml}). */
public final class HunterConfig {

    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.IntValue MATERIALISE_RANGE;

    static {
        BUILDER.push("pursuit");
        MATERIALISE_RANGE = BUILDER
                .comment("A pursuing ghost that gets this close (in blocks) to its target materialises as a live mark.")
                .defineInRange("materialiseRange", 32, 8, 128);
        BUILDER.pop();
    }

    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private HunterConfig() {
    }
}
