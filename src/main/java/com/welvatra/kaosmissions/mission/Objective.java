package com.welvatra.kaosmissions.mission;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/**
 * What a mission is <em>about</em>: the block, entity or kind of target the
 * player has to reach. Objectives save to and load from NBT.
 */
public sealed interface Objective
        permits Objective.Block, Objective.Entity, Objective.AnyOf {

    /**
     * A single concrete block position.
     */
    record Block(BlockPos pos) implements Objective {

        @Override
        public BlockPos position() {
            return pos;
        }

        @Override
        public CompoundTag save() {
            // Every saved objective carries a "Kind" string, which load() switches on to rebuild
            // the right record.
            CompoundTag tag = kind("block");
            tag.m_128365_("Pos", NbtUtils.m_129224_(pos));
            return tag;
        }

        @Override
        public String describe() {
            return "block " + pos.m_123344_();
        }
    }

    /**
     * A specific entity, tracked by id, with the last position it was seen at.
     */
    record Entity(UUID id, BlockPos lastPos) implements Objective {

        @Override
        public BlockPos position() {
            return lastPos;
        }

        /** Same objective, freshened position from the live entity. */
        public Entity at(BlockPos newPos) {
            // Hands back the same instance when the position hasn't moved, so callers can compare
            // by reference to spot a change.
            return newPos.equals(lastPos) ? this : new Entity(id, newPos);
        }

        @Override
        public CompoundTag save() {
            CompoundTag tag = kind("entity");
            tag.m_128362_("Id", id);
            tag.m_128365_("Pos", NbtUtils.m_129224_(lastPos));
            return tag;
        }

        @Override
        public String describe() {
            return "entity " + id + " last at " + lastPos.m_123344_();
        }
    }

    /**
     * Any of several kinds of target; {@link #nearest} holds the resolved
     * location, or null while unresolved.
     */
    record AnyOf(List<ResourceLocation> kinds, @Nullable BlockPos nearest) implements Objective {

        public AnyOf {
            // A defensive immutable copy; List.copyOf throws on a null list or null elements.
            kinds = List.copyOf(kinds);
        }

        @Override
        public BlockPos position() {
            return nearest;
        }

        /** Same request, now with the location that was found for it. */
        public AnyOf resolved(@Nullable BlockPos pos) {
            return new AnyOf(kinds, pos);
        }

        @Override
        public CompoundTag save() {
            CompoundTag tag = kind("any_of");
            ListTag list = new ListTag();
            kinds.forEach(k -> list.add(StringTag.m_129297_(k.toString())));
            tag.m_128365_("Kinds", list);
            // An unresolved objective writes no "Pos", and load() reads its absence back as null.
            if (nearest != null) {
                tag.m_128365_("Pos", NbtUtils.m_129224_(nearest));
            }
            return tag;
        }

        @Override
        public String describe() {
            return "any of " + kinds + (nearest == null ? " (unresolved)" : " nearest " + nearest.m_123344_());
        }
    }

    /** Where this objective lives, or null if it has not resolved a position. */
    @Nullable
    BlockPos position();

    CompoundTag save();

    String describe();

    // --- serialisation -----------------------------------------------------

    private static CompoundTag kind(String kind) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Kind", kind);
        return tag;
    }

    static Objective load(CompoundTag tag) {
        // The kind is lowercased before matching, so "Block" and "block" load the same way.
        String kind = tag.m_128461_("Kind").toLowerCase(Locale.ROOT);
        return switch (kind) {
            case "block" -> new Block(NbtUtils.m_129239_(tag.m_128469_("Pos")));
            case "entity" -> new Entity(tag.m_128342_("Id"), NbtUtils.m_129239_(tag.m_128469_("Pos")));
            case "any_of" -> {
                List<ResourceLocation> kinds = new ArrayList<>();
                // Tag type 8 is the NBT string type, so list entries of any other type are
                // skipped.
                for (Tag t : tag.m_128437_("Kinds", 8)) {
                    kinds.add(new ResourceLocation(t.m_7916_()));
                }
                yield new AnyOf(kinds, tag.m_128441_("Pos") ? NbtUtils.m_129239_(tag.m_128469_("Pos")) : null);
            }
            // An unknown kind throws rather than loading an empty objective.
            default -> throw new IllegalArgumentException("Unknown objective kind '" + kind + "'");
        };
    }
}
