// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.core;

/** A point with double coordinates (Vec3 implements it). */
public interface Position {
    double x();

    double y();

    double z();
}
