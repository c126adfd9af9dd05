/*
 * Declares the single MISSIONS menu type under fok_kaos_missions; register attaches MENUS to the
 * mod event bus.
 */
package com.welvatra.kaosmissions.registry;

import com.welvatra.kaosmissions.board.MissionsMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {

    private ModMenus() {}

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "fok_kaos_missions");

    /**
     * IForgeMenuType.create takes a factory that also receives the extra buffer sent when the menu
     * opens, so MissionsMenu::new must match that shape.
     */
    public static final RegistryObject<MenuType<MissionsMenu>> MISSIONS =
            MENUS.register("missions", () -> IForgeMenuType.create(MissionsMenu::new));

    public static void register(IEventBus modEventBus) {
        MENUS.register(modEventBus);
    }
}
