// Stand-in for Augment Protocol (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.augmentprotocol.capability;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/** The plain augmentation held for each player. */
public final class PlayerAugmentation implements IPlayerAugmentation {

    private final AugmentSlotContainer slots = new AugmentSlotContainer();
    private final Set<UUID> anchors = Collections.synchronizedSet(new LinkedHashSet<>());

    @Override
    public AugmentSlotContainer getSlotContainer() {
        return slots;
    }

    @Override
    public Set<UUID> getRecallAnchors() {
        return anchors;
    }
}
