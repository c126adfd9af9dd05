// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.storage.loot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in: rolls a block's loot table {@code data/<ns>/loot_tables/blocks/<path>.json} from the
 * classpath. Understood: pools with a number of rolls, {@code minecraft:item} entries, the
 * {@code minecraft:set_count} function with a constant count and the
 * {@code minecraft:survives_explosion} condition (no explosion here, so it passes); other
 * conditions fail. A block without a JSON table and without noLootTable() drops its own item.
 */
public final class BlockLootReader {
    private BlockLootReader() {}

    /** The stacks the block drops when broken with the tool. */
    public static List<ItemStack> drops(BlockState state, ItemStack tool) {
        Block block = state.m_60734_();
        List<ItemStack> out = new ArrayList<>();
        if (block.hasNoLootTable()) {
            return out;
        }
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        JsonObject table = id == null ? null : read(id);
        if (table == null) {
            Item self = block.m_5456_();
            ItemStack stack = self == null ? ItemStack.f_41583_ : new ItemStack(self);
            if (!stack.m_41619_()) {
                out.add(stack);
            }
            return out;
        }
        JsonArray pools = table.has("pools") ? table.getAsJsonArray("pools") : new JsonArray();
        for (JsonElement poolElement : pools) {
            JsonObject pool = poolElement.getAsJsonObject();
            if (!conditionsPass(pool)) {
                continue;
            }
            // A rolls range object counts as one roll; Minecraft draws the roll count from the
            // range.
            int rolls = pool.has("rolls") && pool.get("rolls").isJsonPrimitive() ? pool.get("rolls").getAsInt() : 1;
            JsonArray entries = pool.has("entries") ? pool.getAsJsonArray("entries") : new JsonArray();
            for (int roll = 0; roll < rolls; roll++) {
                for (JsonElement entryElement : entries) {
                    JsonObject entry = entryElement.getAsJsonObject();
                    if (!"minecraft:item".equals(entry.get("type").getAsString()) || !conditionsPass(entry)) {
                        continue;
                    }
                    Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(entry.get("name").getAsString()));
                    if (item == null) {
                        continue;
                    }
                    ItemStack stack = new ItemStack(item, count(entry));
                    if (!stack.m_41619_()) {
                        out.add(stack);
                    }
                    // Only the first usable entry drops per roll, while Minecraft picks among
                    // entries by weight.
                    break;
                }
            }
        }
        return out;
    }

    private static boolean conditionsPass(JsonObject holder) {
        if (!holder.has("conditions")) {
            return true;
        }
        for (JsonElement element : holder.getAsJsonArray("conditions")) {
            String condition = element.getAsJsonObject().get("condition").getAsString();
            if (!"minecraft:survives_explosion".equals(condition)) {
                return false;
            }
        }
        return true;
    }

    private static int count(JsonObject entry) {
        int count = 1;
        if (entry.has("functions")) {
            for (JsonElement element : entry.getAsJsonArray("functions")) {
                JsonObject function = element.getAsJsonObject();
                if ("minecraft:set_count".equals(function.get("function").getAsString())
                        && function.get("count").isJsonPrimitive()) {
                    // A count range object leaves the count at 1 and other functions are skipped,
                    // unlike Minecraft.
                    count = function.get("count").getAsInt();
                }
            }
        }
        return count;
    }

    private static JsonObject read(ResourceLocation block) {
        String path = "data/" + block.m_135827_() + "/loot_tables/blocks/" + block.m_135815_() + ".json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = BlockLootReader.class.getClassLoader();
        }
        URL url = loader.getResource(path);
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Could not read loot table " + path, e);
        }
    }
}
