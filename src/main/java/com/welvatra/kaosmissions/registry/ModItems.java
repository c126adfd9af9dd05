/*
 * Declares the mod's sixteen items on a deferred register under fok_kaos_missions. Four
 * MissionPayloadItem instances each carry one MissionType (COURIER, SALVAGE, INTEL, RELAY), and
 * three SchematicItem instances each carry a SchematicItem.Band. Three BlockItem entries wrap
 * blocks from ModBlocks; the rest use their own item classes or a plain Item. ModCreativeTabs
 * reads every field here through get(), so those lookups work only after register has attached
 * ITEMS to the mod event bus and registration has run.
 */
package com.welvatra.kaosmissions.registry;

import com.welvatra.kaosmissions.item.DecoyBeaconItem;
import com.welvatra.kaosmissions.item.MissionBriefItem;
import com.welvatra.kaosmissions.item.MissionPayloadItem;
import com.welvatra.kaosmissions.item.RouteIntelItem;
import com.welvatra.kaosmissions.item.SafehouseTipItem;
import com.welvatra.kaosmissions.item.SchematicItem;
import com.welvatra.kaosmissions.item.SignalJammerItem;
import com.welvatra.kaosmissions.mission.MissionType;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {

    private ModItems() {}

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "fok_kaos_missions");

    /**
     * The four payload items share the chain m_41487_(1), then m_41486_, then a Rarity;
     * SEALED_CARGO and RELAY_MAST_KIT are UNCOMMON, while TECH_CORE and CIPHER_DRIVE are RARE.
     */
    public static final RegistryObject<Item> SEALED_CARGO = ITEMS.register("sealed_cargo",
            () -> new MissionPayloadItem(MissionType.COURIER, new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> TECH_CORE = ITEMS.register("tech_core",
            () -> new MissionPayloadItem(MissionType.SALVAGE, new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> CIPHER_DRIVE = ITEMS.register("cipher_drive",
            () -> new MissionPayloadItem(MissionType.INTEL, new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> SIGNAL_JAMMER = ITEMS.register("signal_jammer",
            () -> new SignalJammerItem(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> RELAY_MAST_KIT = ITEMS.register("relay_mast_kit",
            () -> new MissionPayloadItem(MissionType.RELAY, new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.UNCOMMON)));

    /**
     * A plain Item with no class of its own, so it adds nothing beyond the base Item.
     */
    public static final RegistryObject<Item> MAST_BRACE = ITEMS.register("mast_brace",
            () -> new Item(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> SAFEHOUSE_TIP = ITEMS.register("safehouse_tip",
            () -> new SafehouseTipItem(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> MISSION_BRIEF = ITEMS.register("mission_brief",
            () -> new MissionBriefItem(new Item.Properties().m_41487_(1)));

    /**
     * The BlockItem supplier calls ModBlocks.DROP_BOX.get() when it runs, so the block must
     * already be registered; this depends on Forge registering blocks before items.
     */
    public static final RegistryObject<Item> DROP_BOX = ITEMS.register("drop_box",
            () -> new BlockItem(ModBlocks.DROP_BOX.get(), new Item.Properties().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> SALVAGE_NODE = ITEMS.register("salvage_node",
            () -> new BlockItem(ModBlocks.SALVAGE_NODE.get(), new Item.Properties().m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> DECOY_BEACON = ITEMS.register("decoy_beacon",
            () -> new DecoyBeaconItem(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> ROUTE_INTEL = ITEMS.register("route_intel",
            () -> new RouteIntelItem(new Item.Properties().m_41487_(16)));

    /**
     * The three schematic items differ only in Band and Rarity: ANTENNA and CIPHER are UNCOMMON,
     * and POWER is RARE.
     */
    public static final RegistryObject<Item> SCHEMATIC_ANTENNA = ITEMS.register("schematic_antenna",
            () -> new SchematicItem(SchematicItem.Band.ANTENNA,
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> SCHEMATIC_CIPHER = ITEMS.register("schematic_cipher",
            () -> new SchematicItem(SchematicItem.Band.CIPHER,
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> SCHEMATIC_POWER = ITEMS.register("schematic_power",
            () -> new SchematicItem(SchematicItem.Band.POWER,
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE)));

    /**
     * Only DROP_BOX, SALVAGE_NODE and FIELD_UPLINK have BlockItems in this class; RELAY_MAST and
     * FEDERATION_RELAY from ModBlocks get none here.
     */
    public static final RegistryObject<Item> FIELD_UPLINK = ITEMS.register("field_uplink",
            () -> new BlockItem(ModBlocks.FIELD_UPLINK.get(), new Item.Properties().m_41497_(Rarity.RARE)));

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
