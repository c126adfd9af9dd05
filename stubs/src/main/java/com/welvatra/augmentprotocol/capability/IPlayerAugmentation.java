// Stand-in for Augment Protocol (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.augmentprotocol.capability;

import java.util.Set;
import java.util.UUID;

/** A player's augmentation: the gear slots and the recall anchors. */
public interface IPlayerAugmentation {

    AugmentSlotContainer getSlotContainer();

    /** The ids of the recall anchors held, in the order they were set. */
    Set<UUID> getRecallAnchors();
}
