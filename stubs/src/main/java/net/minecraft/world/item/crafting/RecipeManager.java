// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.item.crafting;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The loaded recipes. Reads every {@code data/<ns>/recipes/**.json} on the classpath (directories
 * and jars) with gson the first time it is asked; supports minecraft:crafting_shaped and
 * minecraft:crafting_shapeless (other types are skipped). The id is {@code <ns>:<path without .json>}.
 */
public class RecipeManager {
    @Nullable private Map<ResourceLocation, Recipe<?>> recipes;

    public RecipeManager() {
    }

    /**
     * Recipes are read from the class path on the first call and never reloaded, where the game
     * loads them on each data-pack reload.
     */
    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(all().get(id));
    }

    private synchronized Map<ResourceLocation, Recipe<?>> all() {
        if (recipes == null) {
            Map<ResourceLocation, JsonObject> files = new LinkedHashMap<>();
            try {
                scan(files);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot list recipe files: " + e, e);
            }
            Map<ResourceLocation, Recipe<?>> loaded = new LinkedHashMap<>();
            files.forEach((id, json) -> {
                Recipe<?> r = fromJson(id, json);
                if (r != null) loaded.put(id, r);
            });
            recipes = loaded;
        }
        return recipes;
    }

    /** Builds one recipe, or null for a type the stand-in does not know. */
    @Nullable
    static Recipe<?> fromJson(ResourceLocation id, JsonObject json) {
        // Other types, smelting included, come back as null and are skipped. Forge's "conditions"
        // key is not read, so recipes the game would leave out still load.
        String type = json.has("type") ? new ResourceLocation(json.get("type").getAsString()).toString() : "";
        // A missing result is allowed here, where the game rejects the recipe.
        Result result = json.has("result") ? Result.of(json.get("result")) : null;
        switch (type) {
            case "minecraft:crafting_shaped": {
                List<String> pattern = new ArrayList<>();
                for (JsonElement row : json.getAsJsonArray("pattern")) pattern.add(row.getAsString());
                JsonObject key = json.getAsJsonObject("key");
                int width = 0;
                for (String row : pattern) width = Math.max(width, row.length());
                NonNullList<Ingredient> ingredients = NonNullList.create();
                for (String row : pattern) {
                    for (int x = 0; x < width; x++) {
                        // Short rows are padded with blanks, and blank outer rows and columns are
                        // kept. The game rejects rows of unequal width and trims blank edges.
                        char c = x < row.length() ? row.charAt(x) : ' ';
                        if (c == ' ') {
                            ingredients.add(Ingredient.f_43901_);
                        } else {
                            JsonElement e = key.get(String.valueOf(c));
                            if (e == null) throw new IllegalArgumentException("Recipe " + id + ": key '" + c + "' undefined");
                            ingredients.add(Ingredient.m_43917_(e));
                        }
                    }
                }
                return new ShapedRecipe(id, width, pattern.size(), ingredients, result);
            }
            case "minecraft:crafting_shapeless": {
                NonNullList<Ingredient> ingredients = NonNullList.create();
                // Empty or over-long ingredient lists are accepted here, where the game rejects
                // them.
                for (JsonElement e : json.getAsJsonArray("ingredients")) ingredients.add(Ingredient.m_43917_(e));
                return new ShapelessRecipe(id, ingredients, result);
            }
            default:
                return null;
        }
    }

    // --- finding the files -------------------------------------------------------------

    private static void scan(Map<ResourceLocation, JsonObject> out) throws IOException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = RecipeManager.class.getClassLoader();
        Enumeration<URL> roots = loader.getResources("data");
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if ("file".equals(url.getProtocol())) {
                try {
                    scanDataDir(Paths.get(url.toURI()), out);
                } catch (java.net.URISyntaxException e) {
                    throw new IOException(e);
                }
            } else if ("jar".equals(url.getProtocol())) {
                URLConnection c = url.openConnection();
                if (c instanceof JarURLConnection jc) scanJar(jc.getJarFile(), out);
            }
        }
        // Jars without directory entries do not answer getResources("data"): look at the class path too.
        for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
            if (entry.isEmpty()) continue;
            Path p = Paths.get(entry);
            if (Files.isDirectory(p)) {
                scanDataDir(p.resolve("data"), out);
            } else if (entry.endsWith(".jar") && Files.isRegularFile(p)) {
                try (JarFile jar = new JarFile(p.toFile())) {
                    scanJar(jar, out);
                }
            }
        }
    }

    private static void scanDataDir(Path data, Map<ResourceLocation, JsonObject> out) throws IOException {
        if (!Files.isDirectory(data)) return;
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path ns : (Iterable<Path>) namespaces::iterator) {
                Path recipes = ns.resolve("recipes");
                if (!Files.isDirectory(recipes)) continue;
                try (Stream<Path> files = Files.walk(recipes)) {
                    for (Path f : (Iterable<Path>) files::iterator) {
                        String name = recipes.relativize(f).toString().replace('\\', '/');
                        if (!name.endsWith(".json") || !Files.isRegularFile(f)) continue;
                        ResourceLocation id = new ResourceLocation(ns.getFileName().toString(),
                                name.substring(0, name.length() - 5));
                        if (out.containsKey(id)) continue;
                        try (InputStream in = Files.newInputStream(f)) {
                            out.put(id, parse(in));
                        }
                    }
                }
            }
        }
    }

    private static void scanJar(JarFile jar, Map<ResourceLocation, JsonObject> out) throws IOException {
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            JarEntry e = entries.nextElement();
            String name = e.getName();
            if (e.isDirectory() || !name.startsWith("data/") || !name.endsWith(".json")) continue;
            String[] parts = name.split("/", 4); // data, ns, recipes, path
            if (parts.length < 4 || !"recipes".equals(parts[2])) continue;
            ResourceLocation id = new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5));
            if (out.containsKey(id)) continue;
            try (InputStream in = jar.getInputStream(e)) {
                out.put(id, parse(in));
            }
        }
    }

    private static JsonObject parse(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** A recipe result: item id and count, resolved to a stack when asked. */
    record Result(ResourceLocation item, int count) {
        static Result of(JsonElement json) {
            if (json.isJsonPrimitive()) return new Result(new ResourceLocation(json.getAsString()), 1);
            JsonObject o = json.getAsJsonObject();
            int count = o.has("count") ? o.get("count").getAsInt() : 1;
            return new Result(new ResourceLocation(o.get("item").getAsString()), count);
        }

        ItemStack stack() {
            Items.bootstrap();
            Item it = ForgeRegistries.ITEMS.getValue(item);
            // An unknown result item gives an empty stack here, where the game rejects the recipe.
            return it == null || it == Items.AIR ? ItemStack.f_41583_ : new ItemStack(it, count);
        }
    }
}
