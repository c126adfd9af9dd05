// Stand-in for Minecraft 1.20.1 (the real game is not available here): only what this mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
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

    public boolean is(TagKey<Item> tagKey) { return m_204117_(tagKey); }

    public int m_41613_() { return m_41619_() ? 0 : count; }
    public int getCount() { return m_41613_(); }

    public void m_41764_(int count) {
        if (this == f_41583_) return;
        this.count = count;
    }

    public void setCount(int count) { m_41764_(count); }

    public void m_41769_(int n) { m_41764_(count + n); }
    public void grow(int n) { m_41769_(n); }

    public void m_41774_(int n) { m_41769_(-n); }
    public void shrink(int n) { m_41774_(n); }

    /** Takes up to n items off this stack and returns them as a new stack. */
    public ItemStack m_41620_(int n) {
        int taken = Math.min(n, m_41613_());
        ItemStack out = m_255036_(taken);
        m_41774_(taken);
        return out;
    }

    public ItemStack split(int n) { return m_41620_(n); }

    public int m_41741_() {
        return m_41619_() ? 64 : item.getMaxStackSize(this);
    }

    public int getMaxStackSize() { return m_41741_(); }

    public boolean m_41753_() {
        return m_41741_() > 1 && (!m_41763_() || !m_41768_());
    }

    public boolean isStackable() { return m_41753_(); }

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

    public ItemStack copyWithCount(int count) { return m_255036_(count); }

    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_());
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return m_41656_(a, b); }

    /** Same item and equal tags (an empty tag counts as no tag). */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return m_41656_(a, b) && Objects.equals(normalTag(a), normalTag(b));
    }

    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) { return m_150942_(a, b); }

    /** Same item, tags and count. */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    public static boolean matches(ItemStack a, ItemStack b) { return m_41728_(a, b); }

    @Nullable
    private static CompoundTag normalTag(ItemStack s) {
        return s.tag == null || s.tag.isEmpty() ? null : s.tag;
    }

    // --- NBT -----------------------------------------------------------------------------

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.isEmpty(); }
    public boolean hasTag() { return m_41782_(); }

    /** The live root tag, or null. */
    @Nullable public CompoundTag m_41783_() { return tag; }
    @Nullable public CompoundTag getTag() { return m_41783_(); }

    /** The live root tag, created when missing (EMPTY gets a detached one and stays untouched). */
    public CompoundTag m_41784_() {
        if (tag == null) {
            CompoundTag created = new CompoundTag();
            if (this == f_41583_) return created;
            tag = created;
        }
        return tag;
    }

    public CompoundTag getOrCreateTag() { return m_41784_(); }

    public void m_41751_(@Nullable CompoundTag tag) {
        if (this == f_41583_) return;
        this.tag = tag;
    }

    public void setTag(@Nullable CompoundTag tag) { m_41751_(tag); }

    /** The live child compound under key, or null. */
    @Nullable
    public CompoundTag m_41737_(String key) {
        if (tag == null) return null;
        Tag child = tag.get(key);
        return child instanceof CompoundTag c ? c : null;
    }

    @Nullable public CompoundTag getTagElement(String key) { return m_41737_(key); }

    /** The live child compound under key, created (with the root tag) when missing. */
    public CompoundTag m_41698_(String key) {
        CompoundTag existing = m_41737_(key);
        if (existing != null) return existing;
        CompoundTag child = new CompoundTag();
        m_41784_().m_128365_(key, child);
        return child;
    }

    public CompoundTag getOrCreateTagElement(String key) { return m_41698_(key); }

    public void m_41749_(String key) {
        if (tag != null) {
            tag.m_128473_(key);
            if (tag.isEmpty()) tag = null;
        }
    }

    public void removeTagKey(String key) { m_41749_(key); }

    /** Writes {id, Count, tag} into the compound and returns it. */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", key == null ? "minecraft:air" : key.toString());
        out.putByte("Count", (byte) m_41613_());
        if (tag != null && !m_41619_()) out.m_128365_("tag", tag.copy());
        return out;
    }

    public CompoundTag save(CompoundTag out) { return m_41739_(out); }

    /** Reads a stack written by save; unknown items give EMPTY. */
    public static ItemStack m_41712_(CompoundTag in) {
        Items.bootstrap();
        String id = in.m_128461_("id");
        if (id.isEmpty()) return f_41583_;
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null || item == Items.AIR) return f_41583_;
        CompoundTag t = in.contains("tag", Tag.TAG_COMPOUND) ? in.m_128469_("tag").copy() : null;
        ItemStack stack = new ItemStack(item, in.getByte("Count"), t);
        return stack.m_41619_() ? f_41583_ : stack;
    }

    public static ItemStack of(CompoundTag in) { return m_41712_(in); }

    // --- damage --------------------------------------------------------------------------

    public boolean m_41763_() {
        return !m_41619_() && item.getMaxDamage(this) > 0;
    }

    public boolean isDamageableItem() { return m_41763_(); }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public int getDamageValue() { return m_41773_(); }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public void setDamageValue(int damage) { m_41721_(damage); }

    public int m_41776_() {
        return m_41619_() ? 0 : item.getMaxDamage(this);
    }

    public int getMaxDamage() { return m_41776_(); }

    public boolean m_41768_() {
        return m_41763_() && m_41773_() > 0;
    }

    public boolean isDamaged() { return m_41768_(); }

    // --- food, rarity, glint, remainder --------------------------------------------------

    public boolean m_41614_() {
        return !m_41619_() && item.getFoodProperties(this, null) != null;
    }

    public boolean isEdible() { return m_41614_(); }

    public Rarity m_41791_() {
        return m_41619_() ? Rarity.COMMON : item.m_41460_(this);
    }

    public Rarity getRarity() { return m_41791_(); }

    /** Enchanted: a non-empty "Enchantments" list in the tag. */
    public boolean m_41793_() {
        return tag != null && tag.m_128437_("Enchantments", Tag.TAG_COMPOUND).size() > 0;
    }

    public boolean isEnchanted() { return m_41793_(); }

    public boolean m_41790_() {
        return !m_41619_() && item.m_5812_(this);
    }

    public boolean hasFoil() { return m_41790_(); }

    /** Forge: the container left behind (a bucket for milk, ...), or EMPTY. */
    public ItemStack getCraftingRemainingItem() {
        return m_41619_() ? f_41583_ : item.getCraftingRemainingItem(this);
    }

    public boolean hasCraftingRemainingItem() {
        return !m_41619_() && item.hasCraftingRemainingItem(this);
    }

    // --- names and tooltip ---------------------------------------------------------------

    public Component m_41786_() {
        return m_41720_().m_7626_(this);
    }

    public Component getHoverName() { return m_41786_(); }

    public String m_41778_() {
        return m_41720_().m_5671_(this);
    }

    public String getDescriptionId() { return m_41778_(); }

    /** The hover name followed by the item's own tooltip lines. */
    public List<Component> m_41651_(@Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(m_41786_());
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        return lines;
    }

    public List<Component> getTooltipLines(@Nullable Player player, TooltipFlag flag) {
        return m_41651_(player, flag);
    }

    // --- dispatch to the item ------------------------------------------------------------

    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) {
        return m_41720_().m_7203_(level, player, hand);
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return m_41682_(level, player, hand);
    }

    public InteractionResult m_41661_(UseOnContext context) {
        return m_41720_().m_6225_(context);
    }

    public InteractionResult useOn(UseOnContext context) { return m_41661_(context); }

    public InteractionResult m_41647_(Player player, LivingEntity target, InteractionHand hand) {
        return m_41720_().m_6880_(this, player, target, hand);
    }

    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return m_41647_(player, target, hand);
    }

    public void m_41666_(Level level, Entity entity, int slot, boolean selected) {
        if (!m_41619_()) item.m_6883_(this, level, entity, slot, selected);
    }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        m_41666_(level, entity, slot, selected);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_() + (m_41782_() ? " " + tag : "");
    }
}
