// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;

/** Hands out fake players: one instance per (level, profile), never added to the player list or the level. */
public class FakePlayerFactory {
    private record Key(ServerLevel level, GameProfile profile) {
        @Override
        public boolean equals(Object o) {
            return o instanceof Key k && k.level == level && Objects.equals(k.profile, profile);
        }

        @Override
        public int hashCode() { return System.identityHashCode(level) * 31 + Objects.hashCode(profile); }
    }

    private static final Map<Key, FakePlayer> FAKE_PLAYERS = new HashMap<>();

    private FakePlayerFactory() {}

    /**
     * Never evicted here; Forge drops a level's fake players when that level unloads.
     */
    public static synchronized FakePlayer get(ServerLevel level, GameProfile profile) {
        return FAKE_PLAYERS.computeIfAbsent(new Key(level, profile), k -> new FakePlayer(level, profile));
    }
}
