// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla items the mod names. Each registers itself into ForgeRegistries.ITEMS. */
public final class Items {
    private Items() {}

    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item f_42406_ = register("bread",
            new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(5).m_38758_(0.6f).m_38767_())));
    /**
     * Plain items here with only durability; the real pickaxes and elytra use their tool and
     * elytra item classes.
     */
    public static final Item f_42385_ = register("iron_pickaxe", new Item(new Item.Properties().m_41503_(250)));
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe",
            new Item(new Item.Properties().m_41503_(2031).m_41486_()));
    public static final Item f_42741_ = register("elytra",
            new Item(new Item.Properties().m_41503_(432).m_41497_(Rarity.UNCOMMON)));
    public static final Item NETHERITE_CHESTPLATE = register("netherite_chestplate",
            new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41486_()));
    public static final Item NETHERITE_LEGGINGS = register("netherite_leggings",
            new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41486_()));
    /** Sold as the mission broker's "stim". */
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties()));

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(name), item);
        return item;
    }

    /** Stand-in: forces the constants above to exist (and be registered). */
    public static void bootstrap() {
    }
}
