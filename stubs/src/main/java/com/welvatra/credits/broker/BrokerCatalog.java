// Stand-in for Credits (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.credits.broker;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** A loaded broker catalogue: its id and its offers in file order. */
public record BrokerCatalog(ResourceLocation id, List<BrokerOffer> offers) {
}
