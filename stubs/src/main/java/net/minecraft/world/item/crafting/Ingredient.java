// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagData;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * One recipe slot: matches any of a set of items and item tags. Ids are resolved against
 * ForgeRegistries.ITEMS when first needed, so recipes can be read before the mod's items exist.
 */
public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of(), List.of());

    private final List<ResourceLocation> itemIds;
    private final List<ResourceLocation> tagIds;
    @Nullable private ItemStack[] resolved;

    private Ingredient(List<ResourceLocation> itemIds, List<ResourceLocation> tagIds) {
        this.itemIds = itemIds;
        this.tagIds = tagIds;
    }

    /** Reads {"item": id}, {"tag": id}, or an array of those. */
    public static Ingredient m_43917_(@Nullable JsonElement json) {
        if (json == null || json.isJsonNull()) throw new IllegalArgumentException("Item cannot be null");
        List<ResourceLocation> items = new ArrayList<>();
        List<ResourceLocation> tags = new ArrayList<>();
        if (json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) readValue(e.getAsJsonObject(), items, tags);
        } else {
            readValue(json.getAsJsonObject(), items, tags);
        }
        return new Ingredient(items, tags);
    }

    private static void readValue(JsonObject o, List<ResourceLocation> items, List<ResourceLocation> tags) {
        if (o.has("item")) {
            // An entry with both "item" and "tag" keeps only the item here, where the game rejects
            // it.
            items.add(new ResourceLocation(o.get("item").getAsString()));
        } else if (o.has("tag")) {
            tags.add(new ResourceLocation(o.get("tag").getAsString()));
        } else {
            throw new IllegalArgumentException("An ingredient entry needs either a tag or an item: " + o);
        }
    }

    /** Every stack this ingredient accepts, one of each item. */
    public ItemStack[] m_43908_() {
        if (resolved == null) {
            Items.bootstrap();
            Set<ResourceLocation> ids = new LinkedHashSet<>(itemIds);
            for (ResourceLocation tag : tagIds) ids.addAll(TagData.values(TagKey.m_203882_(Registries.f_256913_, tag)));
            List<ItemStack> stacks = new ArrayList<>();
            for (ResourceLocation id : ids) {
                Item item = ForgeRegistries.ITEMS.getValue(id);
                // Unknown ids and air are dropped silently here, where the game already rejects
                // them with a JsonSyntaxException when the recipe is read.
                if (item != null && item != Items.AIR) stacks.add(new ItemStack(item));
            }
            resolved = stacks.toArray(new ItemStack[0]);
        }
        return resolved;
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (m_43947_()) return stack.m_41619_();
        for (ItemStack candidate : m_43908_()) {
            if (candidate.m_150930_(stack.m_41720_())) return true;
        }
        return false;
    }

    public boolean m_43947_() {
        return itemIds.isEmpty() && tagIds.isEmpty();
    }

    @Override
    public String toString() {
        return "Ingredient" + itemIds + (tagIds.isEmpty() ? "" : "#" + tagIds);
    }
}
