// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * The registries by name. Vanilla constants register themselves from their own class's static
 * init, so nothing here touches Blocks, Items and the like.
 */
public final class ForgeRegistries {
    private static final Map<ResourceLocation, IForgeRegistry<?>> BY_NAME = new LinkedHashMap<>();

    public static final IForgeRegistry<Block> BLOCKS = byName(new ResourceLocation("block"));
    public static final IForgeRegistry<Item> ITEMS = byName(new ResourceLocation("item"));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = byName(new ResourceLocation("entity_type"));
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            byName(new ResourceLocation("block_entity_type"));
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = byName(new ResourceLocation("menu"));
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = byName(new ResourceLocation("sound_event"));

    private ForgeRegistries() {
    }

    /** Stand-in: the registry with that id (e.g. minecraft:creative_mode_tab), made on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> IForgeRegistry<T> byName(ResourceLocation name) {
        // Any id, even an unknown one, gets a new empty registry here; Forge has no such lookup on
        // this class.
        return (IForgeRegistry<T>) BY_NAME.computeIfAbsent(name, ForgeRegistry::new);
    }

    /** Stand-in: blocks, items, then the others by id: the order registration runs in. */
    public static synchronized List<IForgeRegistry<?>> inRegistrationOrder() {
        List<IForgeRegistry<?>> order = new ArrayList<>(BY_NAME.values());
        order.sort(Comparator.comparing((IForgeRegistry<?> r) -> r == BLOCKS ? 0 : r == ITEMS ? 1 : 2)
                .thenComparing(r -> r.getRegistryName().toString()));
        return order;
    }
}
