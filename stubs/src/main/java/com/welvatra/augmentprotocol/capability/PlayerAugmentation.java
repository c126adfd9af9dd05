// Stand-in for Augment Protocol (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.augmentprotocol.capability;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** The plain augmentation held for each player. */
public final class PlayerAugmentation implements IPlayerAugmentation {

    private final AugmentSlotContainer slots = new AugmentSlotContainer();
    private final Map<UUID, RecallAnchor> anchors = Collections.synchronizedMap(new LinkedHashMap<>());

    @Override
    public AugmentSlotContainer getSlotContainer() {
        return slots;
    }

    @Override
    public Map<UUID, RecallAnchor> getRecallAnchors() {
        return anchors;
    }
}
