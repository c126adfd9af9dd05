// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.client.player;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * The client's player. The stand-in runs client and server in one JVM with no client world, so the
 * local player is not an entity of its own: it is tied to the server player of the same UUID and
 * shares that player's inventory.
 */
public class LocalPlayer {
    private final ServerPlayer serverPlayer;
    /** The server-side menu that the open container screen belongs to, or null. */
    @Nullable
    AbstractContainerMenu serverMenu;

    public LocalPlayer(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** Stand-in: the server player this client plays. */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return serverPlayer.m_150109_();
    }

    /** Stand-in: records the menus of a container screen the server opened. */
    public void openedMenu(AbstractContainerMenu clientMenu, AbstractContainerMenu serverMenu) {
        this.serverMenu = serverMenu;
    }

    /** Stand-in: the server menu the open container screen belongs to, or null. */
    @Nullable
    public AbstractContainerMenu serverMenu() {
        return serverMenu;
    }

    /**
     * closeContainer: the client shuts its container screen, and the server closes the same menu
     * if it is still the player's open one (what the close packet would do).
     */
    public void closeContainer() {
        // Unlike the game's, this leaves the open screen in place; the container screen's onClose
        // clears it after.
        AbstractContainerMenu open = serverMenu;
        serverMenu = null;
        if (open != null && serverPlayer.f_36096_ == open) serverPlayer.m_6915_();
    }

    /** Stand-in: the server already closed the menu; forget it without telling the server. */
    public void forgetMenu() {
        serverMenu = null;
    }
}
