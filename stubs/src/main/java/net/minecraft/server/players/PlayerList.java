// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The joined players (fake players are never here). */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Stand-in: a player joins. Creates the ServerPlayer in the overworld, stands it on the surface
     * at the world spawn (0, 0), adds it to the list and the level, loads the chunks around it,
     * posts PlayerLoggedInEvent and prints "<name> joined the game".
     */
    public ServerPlayer join(GameProfile profile) {
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        level.m_6325_(0, 0);
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0);
        player.m_6027_(0.5, y, 0.5);
        players.add(player);
        level.m_8834_(player);
        level.loadAroundPlayers();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        System.out.println(profile.getName() + " joined the game");
        return player;
    }

    /** remove: a player leaves; posts PlayerLoggedOutEvent and takes it out of the list and level. */
    public void m_11286_(ServerPlayer player) {
        if (!players.contains(player)) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        for (ServerLevel level : server.m_129785_()) {
            level.removePlayer(player);
        }
        System.out.println(player.m_36316_().getName() + " left the game");
    }

    public void remove(ServerPlayer player) {
        m_11286_(player);
    }

    /** getPlayer(UUID): a joined player, else null. */
    @Nullable
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (id.equals(player.m_20148_())) {
                return player;
            }
        }
        return null;
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        return m_11259_(id);
    }

    /** getPlayers. */
    public List<ServerPlayer> m_11314_() {
        // This stub gives a read-only view, unlike the game, whose getPlayers returns its own live
        // list.
        return Collections.unmodifiableList(players);
    }
}
