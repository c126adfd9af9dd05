// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/** Data kept per level in data/<name>.dat, written when dirty. */
public abstract class SavedData {
    private boolean dirty;

    /** save: write this data into the tag and return it. */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty. */
    public void m_77762_() {
        this.dirty = true;
    }

    public void setDirty() {
        m_77762_();
    }

    /** save(File): write {data: save(...), DataVersion} compressed when dirty, then mark clean. */
    public void m_77757_(File file) {
        if (!dirty) {
            return;
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        root.m_128405_("DataVersion", 3465);
        try {
            NbtIo.writeCompressed(root, file);
        } catch (IOException e) {
            // The game only logs this and still marks the data clean.
            throw new IllegalStateException("Could not save data " + file, e);
        }
        dirty = false;
    }
}
