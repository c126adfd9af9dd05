package com.welvatra.kaosmissions.compat;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

/**
 * Xaero minimap / worldmap waypoints without a dependency on either.
 *
 * <p>The server always sends the coordinates as chat. When either Xaero mod is loaded, a
 * {@code xaero-waypoint:} chat line for {@code Internal-overworld-waypoints} follows as well.
 */
public final class XaeroCompat {

    private XaeroCompat() {
    }

    public static boolean present() {
        return ModList.get().isLoaded("xaerominimap") || ModList.get().isLoaded("xaeroworldmap");
    }

    /** Always chat coordinates; a waypoint entry too when Xaero is present. */
    public static void sharePoint(ServerPlayer player, String name, BlockPos at) {
        // The coordinates always go out as chat, whether or not Xaero is present.
        player.m_213846_(Component.m_237110_("mission.fok_kaos_missions.point",
                new Object[]{name, at.m_123341_(), at.m_123342_(), at.m_123343_()})
                .m_130940_(ChatFormatting.AQUA));
        if (present()) {
            // Colons and double quotes are removed because the waypoint line separates its fields
            // with colons.
            String safe = name.replaceAll("[:\"]", "");
            player.m_213846_(Component.m_237113_(
                    "xaero-waypoint:" + safe + ":X:" + at.m_123341_() + ":" + at.m_123342_() + ":"
                            + at.m_123343_() + ":10:false:0:Internal-overworld-waypoints"));
        }
    }

    /**
     * Share the 256-block cell containing the objective rather than the exact point;
     * the waypoint sits at the cell's centre.
     */
    public static void shareCell(ServerPlayer player, String name, BlockPos pos) {
        int cell = 256;
        // floorDiv rounds towards negative infinity, so x -1 falls in the cell starting at -256,
        // not 0.
        int x = Math.floorDiv(pos.m_123341_(), cell) * cell;
        int z = Math.floorDiv(pos.m_123343_(), cell) * cell;
        player.m_213846_(Component.m_237110_("mission.fok_kaos_missions.region",
                new Object[]{name, x, z, x + cell, z + cell}).m_130940_(ChatFormatting.AQUA));
        if (present()) {
            String safe = name.replaceAll("[:\"]", "");
            player.m_213846_(Component.m_237113_(
                    "xaero-waypoint:" + safe + ":M:" + (x + cell / 2) + ":64:" + (z + cell / 2)
                            + ":6:false:0:Internal-overworld-waypoints"));
        }
    }
}
