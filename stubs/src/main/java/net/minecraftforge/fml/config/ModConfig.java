// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import java.util.Locale;

/** One mod's config of one type: its spec, its file name and (once loaded) its data. Tracks itself on creation. */
public class ModConfig {
    private final Type type;
    private final IConfigSpec<?> spec;
    private final String fileName;
    private CommentedConfig configData;

    /** Stand-in constructor (the game passes the ModContainer): tracks the config in ConfigTracker.INSTANCE. */
    public ModConfig(Type type, IConfigSpec<?> spec, String modId) {
        this(type, spec, modId, ConfigTracker.defaultFileName(modId, type));
    }

    public ModConfig(Type type, IConfigSpec<?> spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
        ConfigTracker.INSTANCE.trackConfig(this);
    }

    public Type getType() { return type; }

    public String getFileName() { return fileName; }

    /** The loaded data, null while unloaded. */
    public CommentedConfig getConfigData() { return configData; }

    /** Hands the data to the spec (which migrates/corrects it); null unloads. */
    void setConfigData(CommentedConfig data) {
        this.configData = data;
        spec.acceptConfig(data);
    }

    /** Writes the loaded data to its file. */
    public void save() {
        if (configData instanceof FileConfig file) file.save();
    }

    public enum Type {
        SERVER;

        /** "server" (the file name suffix). */
        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
