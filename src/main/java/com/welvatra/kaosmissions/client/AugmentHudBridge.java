package com.welvatra.kaosmissions.client;

import com.welvatra.kaosmissions.KaosMissionsMod;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraftforge.fml.ModList;

/**
 * Reads the bottom edge of Augment Protocol's top-left HUD block so the quest list can sit below
 * it, without a compile-time dependency on Augment Protocol.
 *
 * <p>{@code TacticalHudOverlay.topLeftBottom()} is resolved once, at runtime, through a
 * {@link MethodHandle}, and only when {@code fok_augment_protocol} is loaded.
 *
 * <p>{@link #topLeftBottom()} <b>may return {@code -1}</b> (mod absent, accessor missing, or the
 * call failed); callers must treat that as "no block there".
 */
public final class AugmentHudBridge {

    private static final String OVERLAY = "com.welvatra.augmentprotocol.client.TacticalHudOverlay";
    /**
     * Set before the lookup starts, so a failed lookup is tried only once per session.
     */
    private static boolean looked;
    private static MethodHandle topLeftBottom;

    private AugmentHudBridge() {}

    /** The overlay's top-left bottom edge, or -1 when it is unavailable. */
    public static int topLeftBottom() {
        if (!looked) {
            looked = true;
            if (ModList.get().isLoaded("fok_augment_protocol")) {
                try {
                    // publicLookup can only reach a public static method; anything else lands in
                    // the catch and leaves the handle null.
                    topLeftBottom = MethodHandles.publicLookup().findStatic(
                            Class.forName(OVERLAY), "topLeftBottom", MethodType.methodType(int.class));
                } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                    // A jar without the accessor: the list simply stays top-aligned.
                    KaosMissionsMod.LOGGER.info("Augment Protocol has no TacticalHudOverlay.topLeftBottom (older jar?): the quest list sits at the top margin");
                }
            }
        }
        if (topLeftBottom == null) return -1;
        try {
            // invokeExact needs the call site to be exactly ()int, which is why the cast is to
            // int.
            return (int) topLeftBottom.invokeExact();
        } catch (Throwable t) {
            // Dropping the handle means a call that threw once returns -1 from then on, with no
            // retry.
            topLeftBottom = null; // a broken bridge stays broken quietly for the session
            return -1;
        }
    }
}
