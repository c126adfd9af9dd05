/*
 * Declares the mod's single creative tab, with a Component built from the
 * itemGroup.fok_kaos_missions key and an ItemStack of SEALED_CARGO passed to m_257737_. The item
 * lambda adds each of the sixteen ModItems entries once, so an item added to ModItems reaches this
 * tab only if a line is added to the lambda as well.
 */
package com.welvatra.kaosmissions.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {

    private ModCreativeTabs() {}

    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.f_279569_, "fok_kaos_missions");

    public static final RegistryObject<CreativeModeTab> MAIN = CREATIVE_TABS.register("main", () -> CreativeModeTab
            .builder()
            .m_257941_(Component.m_237115_("itemGroup.fok_kaos_missions"))
            .m_257737_(() -> new ItemStack(ModItems.SEALED_CARGO.get()))
            .m_257501_((parameters, output) -> {
                output.m_246326_(ModItems.MISSION_BRIEF.get());
                output.m_246326_(ModItems.SEALED_CARGO.get());
                output.m_246326_(ModItems.TECH_CORE.get());
                output.m_246326_(ModItems.DROP_BOX.get());
                output.m_246326_(ModItems.SALVAGE_NODE.get());
                output.m_246326_(ModItems.DECOY_BEACON.get());
                output.m_246326_(ModItems.SIGNAL_JAMMER.get());
                output.m_246326_(ModItems.CIPHER_DRIVE.get());
                output.m_246326_(ModItems.RELAY_MAST_KIT.get());
                output.m_246326_(ModItems.MAST_BRACE.get());
                output.m_246326_(ModItems.SAFEHOUSE_TIP.get());
                output.m_246326_(ModItems.ROUTE_INTEL.get());
                output.m_246326_(ModItems.SCHEMATIC_ANTENNA.get());
                output.m_246326_(ModItems.SCHEMATIC_CIPHER.get());
                output.m_246326_(ModItems.SCHEMATIC_POWER.get());
                output.m_246326_(ModItems.FIELD_UPLINK.get());
            })
            .m_257652_());

    /**
     * Must run on the mod event bus like the other registries, or MAIN is never registered.
     */
    public static void register(IEventBus modEventBus) {
        CREATIVE_TABS.register(modEventBus);
    }
}
