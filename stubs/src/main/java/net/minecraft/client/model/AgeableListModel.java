// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

/** A model drawn as a head part list and a body part list. */
public abstract class AgeableListModel<T extends Entity> extends EntityModel<T> {
    protected AgeableListModel() {
    }
}
