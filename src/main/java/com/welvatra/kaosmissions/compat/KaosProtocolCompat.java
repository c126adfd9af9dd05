package com.welvatra.kaosmissions.compat;

import com.welvatra.kaosmissions.KaosMissionsMod;
import com.welvatra.kaosmissions.board.StandingOrder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

/**
 * Soft link to Kaos Protocol: today's standing orders, for the station's Missions panel.
 *
 * <p>The panel is fed by KP's own {@code ArrivalApi.orders}, looked up reflectively, so there is
 * no cross-dependency. Kaos Missions keeps working with KP absent, or with a KP without the
 * {@code orders} method: this returns nothing then instead of breaking.
 */
public final class KaosProtocolCompat {

    /**
     * Must match the mod id Kaos Protocol registers; isLoaded gates every lookup on it.
     */
    public static final String MOD_ID = "fok_kaos_protocol";
    private static final String ARRIVAL_API =
            "com.welvatra.kaosprotocol.api.ArrivalApi";
    private static Method orders;
    private static boolean looked;

    private KaosProtocolCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    /** Today's standing orders, or none when Kaos Protocol is absent or has no listing API. */
    public static List<StandingOrder> orders(ServerPlayer player) {
        List<StandingOrder> result = new ArrayList<>();
        if (!isLoaded()) {
            return result;
        }
        // The method is looked up at most once per run; a failed lookup is not retried, so the
        // info line logs only once.
        if (!looked) {
            looked = true;
            try {
                // Any failure here, a missing class or a linkage problem in an older KP jar
                // included, leaves orders null and the panel empty.
                orders = Class.forName(ARRIVAL_API).getMethod("orders", ServerPlayer.class);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                KaosMissionsMod.LOGGER.info(
                        "Kaos Protocol has no ArrivalApi.orders (older jar?): the Missions panel"
                                + " lists no standing orders");
            }
        }
        if (orders == null) {
            return result;
        }
        try {
            Object raw = orders.invoke(null, player);
            // Anything but a List, null included, yields an empty panel rather than an error.
            if (!(raw instanceof List<?> list)) {
                return result;
            }
            for (Object entry : list) {
                if (!(entry instanceof Map<?, ?> map)) {
                    continue;
                }
                // An entry missing id, title or blurb, or holding one of the wrong type, is
                // skipped alone; the other entries still show.
                if (!(map.get("id") instanceof String id)
                        || !(map.get("title") instanceof Component title)
                        || !(map.get("blurb") instanceof Component blurb)) {
                    continue;
                }
                // A missing or non-Boolean "done" counts as not done.
                boolean done = map.get("done") instanceof Boolean b && b;
                // Any Number is accepted for pay and truncated to long, so 12.9 becomes 12; a
                // missing pay is 0.
                long pay = map.get("pay") instanceof Number n ? n.longValue() : 0;
                result.add(new StandingOrder(id, title, blurb, done, pay));
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            KaosMissionsMod.LOGGER.warn(
                    "Kaos Protocol ArrivalApi.orders failed; standing orders left off the panel", e);
            // One failed call turns the listing off for the rest of the run, so a broken KP warns
            // once instead of every time the panel is opened.
            orders = null;
        }
        return result;
    }
}
