// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every registered ModConfig, by type and file name. loadConfigs reads (or creates) each
 * {@code <modid>-<type>.toml} in a folder with night-config and gives it to the spec, which corrects and saves it.
 */
public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final Map<String, ModConfig> fileMap = new ConcurrentHashMap<>();
    private final EnumMap<ModConfig.Type, Set<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);

    private ConfigTracker() {
        for (ModConfig.Type type : ModConfig.Type.values()) {
            configSets.put(type, Collections.synchronizedSet(new LinkedHashSet<>()));
        }
    }

    static String defaultFileName(String modId, ModConfig.Type type) {
        return modId + "-" + type.extension() + ".toml";
    }

    /** Registers a config; one registered again under the same file name replaces the earlier one. */
    void trackConfig(ModConfig config) {
        // Forge throws on a second config with the same file name; this stub replaces the earlier
        // one.
        ModConfig old = fileMap.put(config.getFileName(), config);
        if (old != null) configSets.get(old.getType()).remove(old);
        configSets.get(config.getType()).add(config);
    }

    /** Loads every config of the type from the folder (created if missing); a missing file is created with the defaults. */
    public void loadConfigs(ModConfig.Type type, Path configBasePath) {
        for (ModConfig config : configSets.get(type).toArray(new ModConfig[0])) {
            openConfig(config, configBasePath);
        }
    }

    /** Saves and closes every loaded config of the type; their values return to the defaults. */
    public void unloadConfigs(ModConfig.Type type, Path configBasePath) {
        for (ModConfig config : configSets.get(type).toArray(new ModConfig[0])) {
            closeConfig(config);
        }
    }

    /** Stand-in: writes every loaded config of the type to its file. */
    public void saveConfigs(ModConfig.Type type) {
        for (ModConfig config : configSets.get(type).toArray(new ModConfig[0])) config.save();
    }

    private void openConfig(ModConfig config, Path dir) {
        if (config.getConfigData() != null) closeConfig(config);
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not create config folder " + dir, e);
        }
        Path file = dir.resolve(config.getFileName());
        CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync()
                .preserveInsertionOrder()
                .writingMode(WritingMode.REPLACE)
                .build();
        // Unlike Forge, no ModConfigEvent.Loading is posted and the file is not watched for edits.
        data.load();
        config.setConfigData(data);
        // The spec saves only what it had to correct; a freshly created file gets its defaults written too.
        data.save();
    }

    private void closeConfig(ModConfig config) {
        if (config.getConfigData() == null) return;
        config.save();
        if (config.getConfigData() instanceof FileConfig file) file.close();
        config.setConfigData(null);
    }
}
