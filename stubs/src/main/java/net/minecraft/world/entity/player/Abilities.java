// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.entity.player;

/** What a player may do: creative building, invulnerability. */
public class Abilities {
    /** invulnerable */
    public boolean f_35934_;
    /** instabuild (creative: items are not used up). */
    public boolean f_35937_;

    public Abilities() {}
}
