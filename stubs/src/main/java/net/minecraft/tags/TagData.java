// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in (no such class in the game): the contents of tags, read lazily from
 * {@code data/<namespace>/tags/<registry folder>/<path>.json} on the classpath (every copy merged; plain ids
 * only), plus entries added in code with {@link #add}.
 */
public final class TagData {
    private static final Map<TagKey<?>, Set<ResourceLocation>> LOADED = new ConcurrentHashMap<>();
    private static final Map<TagKey<?>, Set<ResourceLocation>> ADDED = new ConcurrentHashMap<>();
    private static final Map<TagKey<?>, Set<ResourceLocation>> RESOLVED = new ConcurrentHashMap<>();

    private TagData() {
    }

    /** Adds entries to a tag in code (e.g. the vanilla blocks of a vanilla tag). */
    public static void add(TagKey<?> tag, ResourceLocation... ids) {
        Set<ResourceLocation> set = ADDED.computeIfAbsent(tag, k -> ConcurrentHashMap.newKeySet());
        for (ResourceLocation id : ids) set.add(id);
        RESOLVED.clear();
    }

    public static boolean contains(TagKey<?> tag, ResourceLocation id) {
        return values(tag).contains(id);
    }

    /** Every id in the tag. */
    public static Set<ResourceLocation> values(TagKey<?> tag) {
        return RESOLVED.computeIfAbsent(tag, key -> {
            Set<ResourceLocation> out = new LinkedHashSet<>(ADDED.getOrDefault(key, Set.of()));
            out.addAll(LOADED.computeIfAbsent(key, TagData::load));
            return out;
        });
    }

    /** The folder under tags/ for a registry: blocks, items, else the registry path. */
    static String folder(TagKey<?> tag) {
        String path = tag.registry().location().m_135815_();
        return switch (path) {
            case "block", "item" -> path + "s";
            default -> path;
        };
    }

    private static Set<ResourceLocation> load(TagKey<?> tag) {
        Set<ResourceLocation> entries = new LinkedHashSet<>();
        String file = "data/" + tag.location().m_135827_() + "/tags/" + folder(tag) + "/" + tag.location().m_135815_() + ".json";
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = TagData.class.getClassLoader();
            Enumeration<URL> urls = loader.getResources(file);
            while (urls.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (!json.has("values")) continue;
                    // Unlike the game, this stub ignores "replace" and does not expand "#" tag
                    // references or object entries. An object entry makes getAsString throw.
                    for (JsonElement value : json.getAsJsonArray("values")) {
                        entries.add(new ResourceLocation(value.getAsString()));
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Could not read tag file " + file, e);
        }
        return entries;
    }
}
