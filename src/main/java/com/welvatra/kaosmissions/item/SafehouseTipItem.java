/*
 * Locates a city centre near the player through the outbreak compatibility layer and hands it over
 * twice: as a shared map cell and as X/Z coordinates in chat. find converts the configured block
 * radius and the player's position into chunk coordinates. The use handler spends one item only
 * when a position came back.
 */
package com.welvatra.kaosmissions.item;

import com.welvatra.kaosmissions.compat.OutbreakCompat;
import com.welvatra.kaosmissions.compat.XaeroCompat;
import com.welvatra.kaosmissions.config.MissionsConfig;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Safehouse tip: reveals the nearest city centre within the configured radius
 * as a shared waypoint and its X/Z coordinates, and is consumed on success.
 */
public class SafehouseTipItem extends Item {

    public SafehouseTipItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.m_5776_() && player instanceof ServerPlayer sp) {
            var found = find(sp);
            if (found.isEmpty()) {
                sp.m_5661_(Component
                        .m_237115_("item.fok_kaos_missions.safehouse_tip.none")
                        .m_130940_(ChatFormatting.GRAY), true);
                return InteractionResultHolder.m_19100_(stack); // nothing used up
            }
            BlockPos poi = found.get();
            // The waypoint is shared as a cell, while the message below prints the exact X and Z;
            // false sends it to chat rather than the action bar.
            XaeroCompat.shareCell(sp, "Safehouse", poi);
            sp.m_5661_(Component
                    .m_237110_("item.fok_kaos_missions.safehouse_tip.found",
                            poi.m_123341_(), poi.m_123343_())
                    .m_130940_(ChatFormatting.AQUA), false);
            // Creative-mode players keep the tip.
            if (!sp.m_150110_().f_35937_) stack.m_41774_(1);
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    /**
     * Finds the nearest city centre within the configured safehouse radius and
     * returns a standing position in its chunk, falling back to the chunk's
     * middle at the player's height.
     */
    public static Optional<BlockPos> find(ServerPlayer player) {
        // The configured radius is in blocks and shifted down to chunks, with a floor of one: 200
        // gives 12 chunks, and anything under 16 gives 1.
        int radiusChunks = Math.max(1, MissionsConfig.SURVIVOR_SAFEHOUSE_RADIUS.get() >> 4);
        // The probe starts from the player's chunk (block X/Z shifted by 4) and yields a chunk
        // indexed as [x, z]. Without a standing position there, the chunk's middle at the player's
        // Y is used: chunk (3, -2) gives (56, y, -24).
        return OutbreakCompat.probeCityCenter(player.m_284548_(),
                        player.m_146903_() >> 4, player.m_146907_() >> 4, radiusChunks)
                .map(chunk -> OutbreakCompat.standingPositionInCityChunk(
                                player.m_284548_(), chunk[0], chunk[1])
                        .orElse(new BlockPos((chunk[0] << 4) + 8, player.m_146904_(),
                                (chunk[1] << 4) + 8)));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.fok_kaos_missions.safehouse_tip.hint")
                .m_130940_(ChatFormatting.GRAY));
        // The second line reuses the decoy beacon's vendor text key.
        tooltip.add(Component.m_237115_("item.fok_kaos_missions.decoy_beacon.vendor")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
