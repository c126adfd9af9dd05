// Stand-in for Credits (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.credits.broker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Named return points: where a player lands when they leave a broker. */
public final class BrokerReturns {

    private static final Map<ResourceLocation, BiConsumer<ServerPlayer, BlockPos>> RETURNS =
            new ConcurrentHashMap<>();

    private BrokerReturns() {
    }

    /** Registers (or replaces) the return point {@code id}. Can be called at any time. */
    public static void register(ResourceLocation id, BiConsumer<ServerPlayer, BlockPos> reopen) {
        RETURNS.put(id, reopen);
    }

    /** Runs the return point now; false when {@code id} is unknown. */
    public static boolean open(ResourceLocation id, ServerPlayer player, BlockPos pos) {
        BiConsumer<ServerPlayer, BlockPos> reopen = RETURNS.get(id);
        if (reopen == null) {
            return false;
        }
        reopen.accept(player, pos);
        return true;
    }
}
