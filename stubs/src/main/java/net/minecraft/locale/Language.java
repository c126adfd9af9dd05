// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The English translations: every {@code assets/<namespace>/lang/en_us.json} on the classpath (class path
 * folders and jars, including a manifest-only launcher jar's Class-Path), read once with gson.
 */
public class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static volatile Language instance;

    private final Map<String, String> table;

    protected Language(Map<String, String> table) {
        this.table = table;
    }

    public static Language getInstance() {
        Language lang = instance;
        if (lang == null) {
            synchronized (Language.class) {
                if (instance == null) instance = new Language(loadAll());
                lang = instance;
            }
        }
        return lang;
    }

    /** The translation, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        String value = table.get(key);
        return value != null ? value : fallback;
    }

    // ---- loading ----

    private static Map<String, String> loadAll() {
        Map<String, String> table = new LinkedHashMap<>();
        for (URL url : findLangFiles()) {
            try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    // The value goes into the table exactly as written, unlike Minecraft, which
                    // rewrites format specifiers such as %d or %1$.2f to %s (keeping any argument
                    // index) when it loads a language file.
                    table.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("Language: could not read " + url + ": " + e);
            }
        }
        return table;
    }

    private static Set<URL> findLangFiles() {
        Set<Path> dirs = new LinkedHashSet<>();
        Set<Path> jars = new LinkedHashSet<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = Language.class.getClassLoader();
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    dirs.add(Paths.get(url.toURI()).getParent());
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection conn = (JarURLConnection) url.openConnection();
                    jars.add(Paths.get(conn.getJarFileURL().toURI()));
                }
            }
        } catch (IOException | URISyntaxException | RuntimeException e) {
            System.err.println("Language: class path scan failed: " + e);
        }
        List<String> entries = new ArrayList<>(List.of(System.getProperty("java.class.path", "").split(File.pathSeparator)));
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).isEmpty()) continue;
            Path p = Paths.get(entries.get(i)).toAbsolutePath().normalize();
            if (Files.isDirectory(p)) {
                dirs.add(p);
            } else if (Files.isRegularFile(p) && jars.add(p)) {
                entries.addAll(manifestClassPath(p));
            }
        }

        Set<URL> files = new LinkedHashSet<>();
        for (Path dir : dirs) {
            Path assets = dir.resolve("assets");
            if (!Files.isDirectory(assets)) continue;
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path ns : (Iterable<Path>) namespaces::iterator) {
                    Path file = ns.resolve("lang").resolve("en_us.json");
                    if (Files.isRegularFile(file)) files.add(file.toUri().toURL());
                }
            } catch (IOException e) {
                System.err.println("Language: could not list " + assets + ": " + e);
            }
        }
        for (Path jar : jars) {
            try (JarFile jf = new JarFile(jar.toFile())) {
                Enumeration<JarEntry> all = jf.entries();
                while (all.hasMoreElements()) {
                    String name = all.nextElement().getName();
                    if (LANG_FILE.matcher(name).matches()) {
                        files.add(new URL("jar:" + jar.toUri().toURL() + "!/" + name));
                    }
                }
            } catch (IOException e) {
                System.err.println("Language: could not read " + jar + ": " + e);
            }
        }
        return files;
    }

    /** The Class-Path entries of a jar's manifest, as file paths. */
    private static List<String> manifestClassPath(Path jar) {
        List<String> out = new ArrayList<>();
        try (JarFile jf = new JarFile(jar.toFile())) {
            Manifest manifest = jf.getManifest();
            String cp = manifest == null ? null : manifest.getMainAttributes().getValue("Class-Path");
            if (cp == null) return out;
            for (String entry : cp.trim().split("\\s+")) {
                if (entry.isEmpty()) continue;
                try {
                    URL url = new URL(jar.toUri().toURL(), entry);
                    if ("file".equals(url.getProtocol())) out.add(Paths.get(url.toURI()).toString());
                } catch (IOException | URISyntaxException | RuntimeException e) {
                    // not a usable entry
                }
            }
        } catch (IOException e) {
            // not a jar
        }
        return out;
    }
}
