// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

/** Forge's server-side helpers for opening menus with extra data. */
public class NetworkHooks {
    private static final Map<ServerPlayer, Integer> CONTAINER_COUNTERS = new WeakHashMap<>();

    private NetworkHooks() {}

    /**
     * Opens the menu on the server: closes the open one, makes the new menu with the next
     * container id, makes it the player's containerMenu and posts PlayerContainerEvent.Open. Then,
     * when a client plays this player in this JVM, the client builds its copy of the menu from the
     * extra data (the menu type's factory) and shows the screen registered for the type.
     */
    public static synchronized void openScreen(ServerPlayer player, MenuProvider containerSupplier,
                                               Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.f_36096_ != null) player.m_6915_();
        int id = CONTAINER_COUNTERS.getOrDefault(player, 0) % 100 + 1;
        CONTAINER_COUNTERS.put(player, id);
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        // Unlike Forge, which rejects extra data over 32600 bytes with IllegalArgumentException,
        // this stub sets no size limit.
        extraDataWriter.accept(extraData);
        AbstractContainerMenu menu = containerSupplier.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        // Unlike Forge, the player's initMenu is not called here, so the menu gets no initial slot
        // sync.
        player.f_36096_ = menu;
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(player, menu));
        openOnClient(player, menu, id, containerSupplier.m_5446_(), extraData);
    }

    /** What the client does with the open-screen packet. */
    private static void openOnClient(ServerPlayer player, AbstractContainerMenu serverMenu, int id, Component title,
                                     FriendlyByteBuf extraData) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null || mc.serverPlayer() != player) return;
        MenuType<?> type = serverMenu.m_6772_();
        if (type == null || !MenuScreens.hasScreen(type)) return;
        Inventory inventory = mc.f_91074_.m_150109_();
        AbstractContainerMenu clientMenu = type.create(id, inventory, extraData);
        Screen screen = MenuScreens.create(type, clientMenu, inventory, title);
        if (screen == null) return;
        mc.f_91074_.openedMenu(clientMenu, serverMenu);
        mc.m_91152_(screen);
    }
}
