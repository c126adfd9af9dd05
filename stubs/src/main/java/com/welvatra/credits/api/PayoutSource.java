// Stand-in for Credits (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.credits.api;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A source of payouts; its id is what the ledger records (the stand-in shows no names). */
public record PayoutSource(ResourceLocation id) {

    /** Registers the source under {@code id}. Can be called at any time. */
    public static PayoutSource register(ResourceLocation id, Component name) {
        return new PayoutSource(id);
    }
}
