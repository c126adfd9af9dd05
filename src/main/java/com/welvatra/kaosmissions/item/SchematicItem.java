/*
 * Defines a schematic item that carries one fixed band and uses it only to choose its tooltip
 * source line.
 */
package com.welvatra.kaosmissions.item;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * A schematic tied to one band; its tooltip names where it comes from.
 */
public class SchematicItem extends Item {

    public enum Band {
        ANTENNA,
        CIPHER,
        POWER;

        /**
         * The lower-cased constant name, e.g. CIPHER gives "cipher", which is appended to the
         * tooltip source key.
         */
        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Set once in the constructor, so each band is a separate item instance.
     */
    private final Band band;

    public SchematicItem(Band band, Properties properties) {
        super(properties);
        this.band = band;
    }

    public Band band() {
        return band;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        // The source line is keyed by band and is followed by a shared hint line.
        tooltip.add(Component.m_237115_("item.fok_kaos_missions.schematic.source." + band.id())
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.fok_kaos_missions.schematic.hint")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
