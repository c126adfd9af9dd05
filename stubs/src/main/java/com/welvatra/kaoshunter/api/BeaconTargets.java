// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.api;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Where the hunter's beacon points: the first registered provider with an answer. */
public final class BeaconTargets {

    private static final List<Function<ServerPlayer, Optional<Vec3>>> PROVIDERS = new CopyOnWriteArrayList<>();

    private BeaconTargets() {
    }

    public static void register(Function<ServerPlayer, Optional<Vec3>> provider) {
        PROVIDERS.add(provider);
    }

    public static Optional<Vec3> target(ServerPlayer player) {
        for (Function<ServerPlayer, Optional<Vec3>> provider : PROVIDERS) {
            Optional<Vec3> at = provider.apply(player);
            if (at != null && at.isPresent()) {
                return at;
            }
        }
        return Optional.empty();
    }
}
