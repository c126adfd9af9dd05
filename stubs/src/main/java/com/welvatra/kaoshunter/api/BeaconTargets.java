// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.api;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Where the hunter's beacon points. The stand-in has no beacon, so no provider is ever asked or kept. */
public final class BeaconTargets {

    private BeaconTargets() {
    }

    public static void register(Function<ServerPlayer, Optional<Vec3>> provider) {
    }
}
