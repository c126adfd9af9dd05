// Stand-in for Credits (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.credits.api;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A named source of payouts; its id is what the ledger records. */
public record PayoutSource(ResourceLocation id, Component name) {

    private static final Map<ResourceLocation, PayoutSource> SOURCES = new ConcurrentHashMap<>();

    /** Registers (or replaces) the source under {@code id}. Can be called at any time. */
    public static PayoutSource register(ResourceLocation id, Component name) {
        PayoutSource source = new PayoutSource(id, name);
        SOURCES.put(id, source);
        return source;
    }

    public static Optional<PayoutSource> get(ResourceLocation id) {
        return Optional.ofNullable(SOURCES.get(id));
    }
}
