// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;
import javax.annotation.Nullable;

/** Named tags. Getters return 0 / "" / a new empty compound or list when the key is missing or of another type. */
public class CompoundTag implements Tag {
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    @Override public byte getId() { return TAG_COMPOUND; }
    @Override public String m_7916_() { return toString(); }

    // ---- put ----

    @Nullable
    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, java.util.Objects.requireNonNull(tag, "Invalid null NBT value with key " + key));
    }

    @Nullable
    public Tag put(String key, Tag tag) { return m_128365_(key, tag); }

    public void m_128359_(String key, String value) { m_128365_(key, StringTag.m_129297_(value)); }
    public void putString(String key, String value) { m_128359_(key, value); }

    public void m_128405_(String key, int value) { m_128365_(key, IntTag.valueOf(value)); }
    public void putInt(String key, int value) { m_128405_(key, value); }

    public void m_128356_(String key, long value) { m_128365_(key, LongTag.valueOf(value)); }
    public void putLong(String key, long value) { m_128356_(key, value); }

    public void m_128379_(String key, boolean value) { m_128365_(key, ByteTag.valueOf(value)); }
    public void putBoolean(String key, boolean value) { m_128379_(key, value); }

    public void putByte(String key, byte value) { m_128365_(key, ByteTag.valueOf(value)); }
    public void putShort(String key, short value) { m_128365_(key, ShortTag.valueOf(value)); }
    public void m_128350_(String key, float value) { m_128365_(key, FloatTag.valueOf(value)); }
    public void putFloat(String key, float value) { m_128350_(key, value); }

    public void m_128347_(String key, double value) { m_128365_(key, DoubleTag.valueOf(value)); }
    public void putDouble(String key, double value) { m_128347_(key, value); }
    public void putIntArray(String key, int[] value) { m_128365_(key, new IntArrayTag(value)); }

    public void m_128362_(String key, UUID value) { m_128365_(key, NbtUtils.m_129226_(value)); }
    public void putUUID(String key, UUID value) { m_128362_(key, value); }

    // ---- get ----

    @Nullable
    public Tag get(String key) { return tags.get(key); }

    /** The type id stored under the key, 0 when missing. */
    public byte getTagType(String key) {
        Tag t = tags.get(key);
        return t == null ? 0 : t.getId();
    }

    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public boolean contains(String key) { return m_128441_(key); }

    /** Key present with that type id; 99 matches any number. */
    public boolean contains(String key, int type) {
        byte id = getTagType(key);
        return id == type || (type == 99 && id >= 1 && id <= 6);
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag t && t.getAsIntArray().length == 4;
    }
    public boolean hasUUID(String key) { return m_128403_(key); }

    public UUID m_128342_(String key) { return NbtUtils.m_129233_(tags.get(key)); }
    public UUID getUUID(String key) { return m_128342_(key); }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.m_7916_() : "";
    }
    public String getString(String key) { return m_128461_(key); }

    private NumericTag number(String key) {
        return tags.get(key) instanceof NumericTag n ? n : null;
    }

    public int m_128451_(String key) { NumericTag n = number(key); return n == null ? 0 : n.getAsInt(); }
    public int getInt(String key) { return m_128451_(key); }

    public long m_128454_(String key) { NumericTag n = number(key); return n == null ? 0L : n.getAsLong(); }
    public long getLong(String key) { return m_128454_(key); }

    public boolean m_128471_(String key) { NumericTag n = number(key); return n != null && n.getAsByte() != 0; }
    public boolean getBoolean(String key) { return m_128471_(key); }

    public byte getByte(String key) { NumericTag n = number(key); return n == null ? 0 : n.getAsByte(); }
    public short getShort(String key) { NumericTag n = number(key); return n == null ? 0 : n.getAsShort(); }
    public float m_128457_(String key) { NumericTag n = number(key); return n == null ? 0f : n.getAsFloat(); }
    public float getFloat(String key) { return m_128457_(key); }

    public double m_128459_(String key) { NumericTag n = number(key); return n == null ? 0d : n.getAsDouble(); }
    public double getDouble(String key) { return m_128459_(key); }

    public int[] getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag t ? t.getAsIntArray() : new int[0];
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }
    public CompoundTag getCompound(String key) { return m_128469_(key); }

    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }
    public ListTag getList(String key, int elementType) { return m_128437_(key, elementType); }

    // ---- the rest ----

    public void m_128473_(String key) { tags.remove(key); }
    public void remove(String key) { m_128473_(key); }

    public Set<String> m_128431_() { return tags.keySet(); }
    public Set<String> getAllKeys() { return m_128431_(); }

    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    /** Copies the other compound's entries in; nested compounds are merged. */
    public CompoundTag merge(CompoundTag other) {
        other.tags.forEach((k, v) -> {
            if (v instanceof CompoundTag oc && tags.get(k) instanceof CompoundTag mine) {
                mine.merge(oc);
            } else {
                tags.put(k, v.copy());
            }
        });
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (!first) sb.append(',');
            first = false;
            String k = e.getKey();
            sb.append(PLAIN_KEY.matcher(k).matches() ? k : StringTag.m_129297_(k).toString()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
