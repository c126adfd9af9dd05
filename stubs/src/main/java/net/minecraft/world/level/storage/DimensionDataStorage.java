// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** A level's SavedData: one cached object per name, read from and written to data/<name>.dat. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    private File getDataFile(String name) {
        return new File(dataFolder, name + ".dat");
    }

    /** computeIfAbsent: the cached object, else the one loaded from disk, else a new one; cached. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) {
            return (T) cached;
        }
        T data = m_164858_(loader, name);
        if (data == null) {
            data = factory.get();
            cache.put(name, data);
        }
        return data;
    }

    /** get: the cached object, else the one loaded from disk (cached), else null. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> loader, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) {
            return (T) cached;
        }
        File file = getDataFile(name);
        // Unlike the game, a miss is not cached; each call checks the disk again.
        if (!file.isFile()) {
            return null;
        }
        try {
            CompoundTag root = NbtIo.readCompressed(file);
            T data = loader.apply(root.m_128469_("data"));
            cache.put(name, data);
            return data;
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Could not load saved data " + file, e);
        }
    }

    /** save: write every dirty object. */
    public void m_78151_() {
        if (!cache.isEmpty()) {
            dataFolder.mkdirs();
        }
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            entry.getValue().m_77757_(getDataFile(entry.getKey()));
        }
    }
}
