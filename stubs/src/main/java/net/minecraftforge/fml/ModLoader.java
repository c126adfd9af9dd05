// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.apache.maven.artifact.versioning.InvalidVersionSpecificationException;
import org.apache.maven.artifact.versioning.VersionRange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for FML's loading: finds the @Mod classes under com/welvatra/ on the classpath
 * (directories and jars), constructs each with its own event bus, registers the
 * @Mod.EventBusSubscriber classes, then fires registration, common setup, entity attribute
 * creation and, on a client, client setup, renderer and GUI-overlay registration.
 */
public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModLoader");
    private static final String[] MARKS = {"Lnet/minecraftforge/fml/common/Mod;",
            "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;", "Lnet/minecraftforge/gametest/GameTestHolder;"};
    private static List<String> candidates;
    private static boolean loaded;

    private ModLoader() {
    }

    private record Dependency(String getModId, VersionRange getVersionRange)
            implements IModInfo.ModVersion {
    }

    private record Info(String getModId, ArtifactVersion getVersion, List<Dependency> getDependencies)
            implements IModInfo {
    }

    /** Loads the mods once; later calls do nothing. */
    public static synchronized void loadMods(Dist dist) {
        if (loaded) {
            return;
        }
        loaded = true;
        FMLEnvironment.dist = dist;
        // A @Mod class with no mods.toml entry still loads here, taking its VERSION field or 0.0.0
        // and no dependencies, whereas FML refuses mods that no mods.toml declares.
        Map<String, Info> declared = readModsTomls();
        Map<ModContainer, Class<?>> mains = new HashMap<>();
        List<ModContainer> pending = new ArrayList<>();
        for (Class<?> main : annotatedClasses(Mod.class)) {
            String id = main.getAnnotation(Mod.class).value();
            Info info = declared.get(id);
            ModContainer mod = new ModContainer(info != null ? info
                    : new Info(id, new DefaultArtifactVersion(declaredVersion(main)), List.of()));
            mains.put(mod, main);
            pending.add(mod);
        }
        List<ModContainer> mods = dependencyOrder(pending);
        mods.forEach(ModList.get()::add);
        checkDependencies(mods);
        LOGGER.info("Loading mods: {}", mods.stream().map(ModContainer::getModId).toList());

        List<Class<?>> subscribers = annotatedClasses(Mod.EventBusSubscriber.class);
        ModLoadingContext context = ModLoadingContext.get();
        for (ModContainer mod : mods) {
            context.setActive(mod);
            try {
                // A constructor that throws ends loading at once with an IllegalStateException
                // here, whereas FML gathers the failure as a mod loading error and reports it.
                mains.get(mod).getDeclaredConstructor().newInstance();
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Mod " + mod.getModId() + " failed to construct", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Mod " + mod.getModId() + " cannot be constructed", e);
            }
            for (Class<?> subscriber : subscribers) {
                Mod.EventBusSubscriber sub = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
                if (owner(subscriber, sub, mains) == mod && Arrays.asList(sub.value()).contains(dist)) {
                    (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? mod.getEventBus() : MinecraftForge.EVENT_BUS)
                            .register(subscriber);
                }
            }
        }
        for (IForgeRegistry<?> registry : ForgeRegistries.inRegistrationOrder()) {
            fire(mods, () -> new RegisterEvent(registry));
        }
        fire(mods, FMLCommonSetupEvent::new);
        fire(mods, EntityAttributeCreationEvent::new);
        if (dist == Dist.CLIENT) {
            fire(mods, FMLClientSetupEvent::new);
            fire(mods, EntityRenderersEvent.RegisterRenderers::new);
            fire(mods, RegisterGuiOverlaysEvent::new);
        }
        context.setActive(null);
    }

    private static void fire(List<ModContainer> mods, Supplier<? extends Event> event) {
        // Each mod gets the event in turn on the calling thread, whereas FML dispatches parallel
        // setup events such as FMLCommonSetupEvent to mods concurrently.
        for (ModContainer mod : mods) {
            ModLoadingContext.get().setActive(mod);
            mod.getEventBus().post(event.get());
        }
    }

    /** The subscriber's mod: its modid, else the mod whose main class's package holds it. */
    private static ModContainer owner(Class<?> subscriber, Mod.EventBusSubscriber sub, Map<ModContainer, Class<?>> mains) {
        if (!sub.modid().isEmpty()) {
            return ModList.get().getModContainerById(sub.modid()).orElse(null);
        }
        return mains.entrySet().stream()
                .filter(e -> subscriber.getName().startsWith(e.getValue().getPackageName() + "."))
                .max(Comparator.comparingInt(e -> e.getValue().getPackageName().length()))
                .map(Map.Entry::getKey).orElse(null);
    }

    /** A mod without a mods.toml may state its version in a static String VERSION field. */
    private static String declaredVersion(Class<?> main) {
        try {
            Field field = main.getDeclaredField("VERSION");
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                field.setAccessible(true);
                return (String) field.get(null);
            }
        } catch (ReflectiveOperationException ignored) {
            // no version stated
        }
        return "0.0.0";
    }

    /** Mods come after the mods they depend on; otherwise by id. */
    private static List<ModContainer> dependencyOrder(List<ModContainer> pending) {
        pending.sort(Comparator.comparing(ModContainer::getModId));
        List<ModContainer> ordered = new ArrayList<>();
        while (!pending.isEmpty()) {
            // A dependency cycle is broken here by taking the first remaining mod by id, whereas
            // FML's sorter rejects a cyclic order with a loading error.
            ModContainer next = pending.stream()
                    .filter(m -> m.getModInfo().getDependencies().stream().noneMatch(
                            d -> pending.stream().anyMatch(p -> p != m && p.getModId().equals(d.getModId()))))
                    .findFirst().orElse(pending.get(0));
            pending.remove(next);
            ordered.add(next);
        }
        return ordered;
    }

    private static void checkDependencies(List<ModContainer> mods) {
        for (ModContainer mod : mods) {
            for (IModInfo.ModVersion dep : mod.getModInfo().getDependencies()) {
                // A missing dependency is skipped and an unmet version range only logs a warning
                // here, whereas FML stops loading when a mandatory dependency is absent or out of
                // range.
                ModList.get().getModContainerById(dep.getModId()).ifPresent(other -> {
                    if (!dep.getVersionRange().containsVersion(other.getModInfo().getVersion())) {
                        LOGGER.warn("{} wants {} {}, found {}", mod.getModId(), dep.getModId(),
                                dep.getVersionRange(), other.getModInfo().getVersion());
                    }
                });
            }
        }
    }

    private static Map<String, Info> readModsTomls() {
        Map<String, Info> infos = new HashMap<>();
        try {
            for (URL url : Collections.list(loader().getResources("META-INF/mods.toml"))) {
                UnmodifiableConfig toml;
                try (InputStream in = url.openStream()) {
                    toml = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
                List<UnmodifiableConfig> mods = toml.getOrElse("mods", List.of());
                for (UnmodifiableConfig mod : mods) {
                    String id = mod.get("modId");
                    List<Dependency> deps = new ArrayList<>();
                    List<UnmodifiableConfig> declared = toml.getOrElse(List.of("dependencies", id), List.of());
                    for (UnmodifiableConfig dep : declared) {
                        deps.add(new Dependency(dep.get("modId"),
                                VersionRange.createFromVersionSpec(dep.getOrElse("versionRange", "[0,)"))));
                    }
                    infos.put(id, new Info(id, new DefaultArtifactVersion(mod.getOrElse("version", "0.0.0")), deps));
                }
            }
        } catch (IOException | InvalidVersionSpecificationException e) {
            throw new IllegalStateException("Cannot read META-INF/mods.toml", e);
        }
        return infos;
    }

    /** Stand-in: the classes under com/welvatra/ on the classpath that carry the annotation (not initialized). */
    public static List<Class<?>> annotatedClasses(Class<? extends Annotation> annotation) {
        List<Class<?>> found = new ArrayList<>();
        for (String name : candidates()) {
            try {
                Class<?> type = Class.forName(name, false, loader());
                if (type.isAnnotationPresent(annotation)) {
                    found.add(type);
                }
            } catch (ClassNotFoundException | LinkageError e) {
                LOGGER.warn("Skipping {}: {}", name, e.toString());
            }
        }
        return found;
    }

    private static ClassLoader loader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : ModLoader.class.getClassLoader();
    }

    /** Class names whose bytes mention one of the annotations, found once. */
    private static synchronized List<String> candidates() {
        if (candidates != null) {
            return candidates;
        }
        Set<Path> roots = new LinkedHashSet<>();
        Set<String> names = new TreeSet<>();
        try {
            for (URL url : Collections.list(loader().getResources("com/welvatra"))) {
                if (url.getProtocol().equals("file")) {
                    roots.add(Paths.get(url.toURI()).getParent().getParent().toAbsolutePath().normalize());
                } else if (url.getProtocol().equals("jar")) {
                    URL jar = ((JarURLConnection) url.openConnection()).getJarFileURL();
                    roots.add(Paths.get(jar.toURI()).toAbsolutePath().normalize());
                }
            }
            for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                if (!entry.isEmpty()) {
                    roots.add(Paths.get(entry).toAbsolutePath().normalize());
                }
            }
            for (Path root : roots) {
                scan(root, names);
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the classpath", e);
        }
        candidates = new ArrayList<>(names);
        return candidates;
    }

    private static void scan(Path root, Set<String> names) throws IOException {
        if (Files.isDirectory(root)) {
            Path base = root.resolve("com/welvatra");
            if (!Files.isDirectory(base)) {
                return;
            }
            try (Stream<Path> files = Files.walk(base)) {
                for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    check(root.relativize(file).toString().replace(File.separatorChar, '/'), Files.readAllBytes(file), names);
                }
            }
        } else if (root.toString().endsWith(".jar") && Files.isRegularFile(root)) {
            try (JarFile jar = new JarFile(root.toFile())) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (entry.getName().startsWith("com/welvatra/") && entry.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            check(entry.getName(), in.readAllBytes(), names);
                        }
                    }
                }
            }
        }
    }

    private static void check(String path, byte[] bytes, Set<String> names) {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String mark : MARKS) {
            if (text.contains(mark)) {
                names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
                return;
            }
        }
    }
}
