// Stand-in for Credits (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.credits.broker;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * One line of a broker catalogue: {@code item} for {@code price}; {@code sell} is
 * the buy-back price (0 = not bought back); {@code requires} holds reputation minimums per track.
 * {@code item} is null when the catalogue names an item that is not registered.
 */
public record BrokerOffer(String key, @Nullable Item item, long price, long sell,
                          Map<ResourceLocation, Integer> requires) {
}
