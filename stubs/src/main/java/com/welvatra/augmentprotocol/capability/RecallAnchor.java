// Stand-in for Augment Protocol (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.augmentprotocol.capability;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** A place the recall augment can take its wearer back to. */
public record RecallAnchor(ResourceKey<Level> dimension, BlockPos pos, String label) {
}
