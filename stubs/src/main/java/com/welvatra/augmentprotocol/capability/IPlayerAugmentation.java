// Stand-in for Augment Protocol (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.augmentprotocol.capability;

import java.util.Map;
import java.util.UUID;

/** A player's augmentation: the gear slots and the recall anchors. */
public interface IPlayerAugmentation {

    AugmentSlotContainer getSlotContainer();

    /** Recall anchors by id, in the order they were set. */
    Map<UUID, RecallAnchor> getRecallAnchors();
}
