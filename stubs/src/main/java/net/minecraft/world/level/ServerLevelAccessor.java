// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

/** A level that can hand out its ServerLevel (parameter of Mob.finalizeSpawn). */
public interface ServerLevelAccessor extends LevelAccessor {
}
