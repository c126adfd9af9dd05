// Stand-in for Credits (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.credits.broker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads broker catalogues from data on the classpath: catalogue {@code ns:path} is the JSON file
 * {@code data/<ns>/broker_catalogs/<path>.json}:
 * <pre>
 * { "offers": [ { "key": "decoy_beacons", "item": "fok_kaos_missions:decoy_beacon", "count": 2,
 *                 "price": 40, "sell": 0,
 *                 "requires": { "fok_kaos_missions:missions_completed": 3 } } ] }
 * </pre>
 * {@code count} defaults to 1, {@code sell} to 0 and {@code requires} to none. Each catalogue is read
 * once (on first use, after registration, so item ids resolve) and cached.
 */
public final class BrokerCatalogLoader {

    private static final Logger LOGGER = LoggerFactory.getLogger("fok_credits");
    private static final Map<ResourceLocation, Optional<BrokerCatalog>> CACHE = new ConcurrentHashMap<>();

    private BrokerCatalogLoader() {
    }

    public static Optional<BrokerCatalog> get(ResourceLocation id) {
        return CACHE.computeIfAbsent(id, BrokerCatalogLoader::load);
    }

    public static String resourcePath(ResourceLocation id) {
        return "data/" + id.m_135827_() + "/broker_catalogs/" + id.m_135815_() + ".json";
    }

    private static Optional<BrokerCatalog> load(ResourceLocation id) {
        String path = resourcePath(id);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = BrokerCatalogLoader.class.getClassLoader();
        }
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) {
                LOGGER.warn("No broker catalogue {} ({} not found)", id, path);
                return Optional.empty();
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return Optional.of(parse(id, JsonParser.parseReader(reader).getAsJsonObject()));
            }
        } catch (Exception e) {
            LOGGER.warn("Broker catalogue {} could not be read: {}", id, e.toString());
            return Optional.empty();
        }
    }

    static BrokerCatalog parse(ResourceLocation id, JsonObject json) {
        List<BrokerOffer> offers = new ArrayList<>();
        for (JsonElement element : json.getAsJsonArray("offers")) {
            JsonObject o = element.getAsJsonObject();
            String key = o.get("key").getAsString();
            ResourceLocation itemId = new ResourceLocation(o.get("item").getAsString());
            Item item = ForgeRegistries.ITEMS.containsKey(itemId) ? ForgeRegistries.ITEMS.getValue(itemId) : null;
            if (item == null) {
                LOGGER.warn("Broker catalogue {}: offer {} names unknown item {}", id, key, itemId);
            }
            Map<ResourceLocation, Integer> requires = new LinkedHashMap<>();
            if (o.has("requires")) {
                for (Map.Entry<String, JsonElement> r : o.getAsJsonObject("requires").entrySet()) {
                    requires.put(new ResourceLocation(r.getKey()), r.getValue().getAsInt());
                }
            }
            offers.add(new BrokerOffer(key, item,
                    o.get("price").getAsLong(),
                    o.has("sell") ? o.get("sell").getAsLong() : 0L,
                    Map.copyOf(requires)));
        }
        return new BrokerCatalog(List.copyOf(offers));
    }
}
