/*
 * Gives a one-time route hint per mission. use checks the player's current mission, flags its
 * route intel as used in the saved mission data, and shares the drop-box position as a map
 * waypoint. The item handler turns the result into either one consumed item or a grey action-bar
 * message. The used flag lives on the mission record, so it applies to everyone on that mission
 * rather than to the stack.
 */
package com.welvatra.kaosmissions.item;

import com.welvatra.kaosmissions.compat.XaeroCompat;
import com.welvatra.kaosmissions.mission.MissionRecord;
import com.welvatra.kaosmissions.mission.MissionService;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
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
 * One-use route intel: shares the current mission's drop-box position as a
 * map waypoint, once per mission.
 */
public class RouteIntelItem extends Item {

    public RouteIntelItem(Properties properties) {
        super(properties);
    }

    public enum Result {
        OK, NO_MISSION, NO_BOX_YET, ALREADY_USED;

        /**
         * The key suffix is the lower-cased constant name, e.g. NO_BOX_YET gives
         * "item.fok_kaos_missions.route_intel.no_box_yet".
         */
        public Component message() {
            return Component.m_237115_(
                    "item.fok_kaos_missions.route_intel." + name().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Marks the mission's route intel as used and shares the drop-box
     * position, if the player is on a mission whose box is placed and whose
     * intel has not been used yet.
     */
    public static Result use(ServerPlayer player) {
        MissionRecord record = MissionService.involving(player).orElse(null);
        if (record == null) return Result.NO_MISSION;
        if (record.boxPos() == null) return Result.NO_BOX_YET;
        if (record.routeIntelUsed()) return Result.ALREADY_USED;
        // The flag is set and the mission data marked dirty before sharing, so it persists and any
        // repeat use returns ALREADY_USED.
        record.setRouteIntelUsed(true);
        MissionService.data(player.f_8924_).m_77762_();
        String label = record.type().displayName().getString() + " drop box";
        XaeroCompat.sharePoint(player, label, record.boxPos());
        return Result.OK;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.m_5776_() && player instanceof ServerPlayer sp) {
            Result result = use(sp);
            if (result != Result.OK) {
                sp.m_5661_(result.message().m_6881_().m_130940_(ChatFormatting.GRAY), true);
                return InteractionResultHolder.m_19100_(stack); // nothing consumed
            }
            // Only a successful use costs one item, and creative-mode players keep it.
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.fok_kaos_missions.route_intel.hint")
                .m_130940_(ChatFormatting.GRAY));
    }
}
