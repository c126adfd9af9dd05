// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

/** A level as seen by block and event code. */
public interface LevelAccessor extends LevelReader, LevelWriter {
    /** getServer: null on a client level. */
    @Nullable
    MinecraftServer m_7654_();

    @Nullable
    default MinecraftServer getServer() {
        return m_7654_();
    }
}
