// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.item;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A count of one item plus an optional NBT tag. Mutable: shrink/grow/tag edits change this object.
 * A stack with no item, AIR, or a count of 0 or less is empty, and its item reads as AIR.
 */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0, null);
    public static final ItemStack EMPTY = f_41583_;

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.m_5456_(), count, null);
    }

    private ItemStack(@Nullable Item item, int count, @Nullable CompoundTag tag) {
        this.item = item;
        this.count = count;
        this.tag = tag;
    }

    // --- item and count ------------------------------------------------------------------

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.AIR || count <= 0;
    }

    public boolean isEmpty() { return m_41619_(); }

    public Item m_41720_() {
        return m_41619_() ? Items.AIR : item;
    }

    public Item getItem() { return m_41720_(); }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public boolean is(Item other) { return m_150930_(other); }

    /** Whether the item is in the item tag (tag data: data/<ns>/tags/items/<path>.json). */
    public boolean m_204117_(TagKey<Item> tagKey) {
        if (m_41619_()) return false;
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(m_41720_());
        return key != null && tagKey.contains(key);
    }

    public int m_41613_() { return m_41619_() ? 0 : count; }

    public void m_41764_(int count) {
        if (this == f_41583_) return;
        this.count = count;
    }

    public void m_41769_(int n) { m_41764_(count + n); }

    public void m_41774_(int n) { m_41769_(-n); }

    /** Takes up to n items off this stack and returns them as a new stack. */
    public ItemStack m_41620_(int n) {
        int taken = Math.min(n, m_41613_());
        ItemStack out = m_255036_(taken);
        m_41774_(taken);
        return out;
    }

    public int m_41741_() {
        return m_41619_() ? 64 : item.getMaxStackSize(this);
    }

    public boolean m_41753_() {
        return m_41741_() > 1 && (!m_41763_() || !m_41768_());
    }

    // --- copies and comparisons ----------------------------------------------------------

    /** Deep copy, tag included. */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        return new ItemStack(item, count, tag == null ? null : tag.copy());
    }

    public ItemStack copy() { return m_41777_(); }

    public ItemStack m_255036_(int count) {
        if (m_41619_() || count <= 0) return f_41583_;
        ItemStack out = m_41777_();
        out.m_41764_(count);
        return out;
    }

    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_());
    }

    /** Same item and equal tags (an empty tag counts as no tag). */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        // An empty tag equals no tag here; the real game compares the stored tags, so those two
        // differ.
        return m_41656_(a, b) && Objects.equals(normalTag(a), normalTag(b));
    }

    @Nullable
    private static CompoundTag normalTag(ItemStack s) {
        return s.tag == null || s.tag.isEmpty() ? null : s.tag;
    }

    // --- NBT -----------------------------------------------------------------------------

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.isEmpty(); }

    /** The live root tag, created when missing (EMPTY gets a detached one and stays untouched). */
    public CompoundTag m_41784_() {
        if (tag == null) {
            CompoundTag created = new CompoundTag();
            if (this == f_41583_) return created;
            tag = created;
        }
        return tag;
    }

    /** The live child compound under key, or null. */
    @Nullable
    public CompoundTag m_41737_(String key) {
        if (tag == null) return null;
        Tag child = tag.get(key);
        return child instanceof CompoundTag c ? c : null;
    }

    /** The live child compound under key, created (with the root tag) when missing. */
    public CompoundTag m_41698_(String key) {
        CompoundTag existing = m_41737_(key);
        if (existing != null) return existing;
        CompoundTag child = new CompoundTag();
        m_41784_().m_128365_(key, child);
        return child;
    }

    // --- damage --------------------------------------------------------------------------

    public boolean m_41763_() {
        // The Unbreakable tag is not read here; the real game treats such a stack as not
        // damageable.
        return !m_41619_() && item.getMaxDamage(this) > 0;
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public boolean m_41768_() {
        return m_41763_() && m_41773_() > 0;
    }

    // --- food, rarity, glint, remainder --------------------------------------------------

    public boolean m_41614_() {
        return !m_41619_() && item.getFoodProperties(this, null) != null;
    }

    /** Forge: the container left behind (a bucket for milk, ...), or EMPTY. */
    public ItemStack getCraftingRemainingItem() {
        return m_41619_() ? f_41583_ : item.getCraftingRemainingItem(this);
    }

    // --- names and tooltip ---------------------------------------------------------------

    // --- dispatch to the item ------------------------------------------------------------

    @Override
    public String toString() {
        // The tag is appended here; the real toString gives only count and item.
        return m_41613_() + " " + m_41720_() + (m_41782_() ? " " + tag : "");
    }
}
