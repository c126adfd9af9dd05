/*
 * Bridges to another mod's classes entirely through reflection, so nothing here links against it
 * at compile time. Static calls go through call, which asks method for a Method cached under
 * "className#method"; values returned from those calls are then read through invokeOn by public
 * method name on their runtime class. FAILED makes each distinct failure log only once. The public
 * helpers turn whatever comes back into plain defaults (false, -1, empty Optional, or doing
 * nothing) whenever the mod, a class, a method or a value of the expected type is missing.
 */
package com.welvatra.kaosmissions.compat;

import com.welvatra.kaosmissions.KaosMissionsMod;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

/** Soft link to Outbreak Protocol: reward-time actions and mission-horde control. */
public final class OutbreakCompat {

    public static final String MOD_ID = "fok_outbreak_protocol";
    private static final String PKG = "com.welvatra.outbreakprotocol.";
    /**
     * Keyed by "className#method" only, so the parameter types are not part of the key: the first
     * signature resolved for a name is reused by any later lookup of that name. A key mapped to
     * null means the method was not found or was disabled, which containsKey tells apart from a
     * method never looked up.
     */
    private static final Map<String, Method> METHODS = new HashMap<>();
    /**
     * Used only through putIfAbsent as a once-only log guard; keys are "phase:<name>",
     * "special:<name>" or "Class#method".
     */
    private static final Map<String, Boolean> FAILED = new HashMap<>();

    private OutbreakCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    // --- reward-time safety ---

    public static boolean inDome(ServerLevel level, BlockPos pos) {
        // call yields null when anything is missing, and null fails the Boolean pattern, so the
        // answer defaults to false.
        Object result = call("safezone.SafeZones", "inBeaconDome",
                new Class<?>[]{ServerLevel.class, BlockPos.class}, level, pos);
        return result instanceof Boolean b && b;
    }

    // --- hidden-objective helpers ---

    /** True when the chunk is its city's centre. */
    public static boolean isCityCenter(ServerLevel level, int chunkX, int chunkZ) {
        Object result = call("compat.LostCitiesCompat", "isCityCenter",
                new Class<?>[]{ServerLevel.class, int.class, int.class}, level, chunkX, chunkZ);
        return result instanceof Boolean b && b;
    }

    public static boolean isCityChunk(ServerLevel level, int chunkX, int chunkZ) {
        Object result = call("compat.LostCitiesCompat", "isCityChunk",
                new Class<?>[]{ServerLevel.class, int.class, int.class}, level, chunkX, chunkZ);
        return result instanceof Boolean b && b;
    }

    public static void noisePulse(ServerLevel level, BlockPos pos, int noiseLevel) {
        // The radius is asked for first, and the pulse only fires for a positive Integer; with a
        // noise level whose radius comes back as 0, or with no answer at all, nothing is sent.
        Object radius = call("awareness.NoiseAggroService", "calculateRadius",
                new Class<?>[]{int.class}, noiseLevel);
        if (radius instanceof Integer i && i > 0) {
            call("awareness.NoiseAggroService", "applyPulseWithRadius",
                    new Class<?>[]{ServerLevel.class, BlockPos.class, int.class}, level, pos, radius);
        }
    }

    /** A city centre chunk within the square of chunks around the origin, or empty. */
    public static Optional<int[]> probeCityCenter(ServerLevel level, int originChunkX,
                                                  int originChunkZ, int radiusChunks) {
        // Side length of the square of chunks centred on the origin; radiusChunks 2 gives 5, so 0
        // and 25 are passed before the radius.
        int window = 2 * radiusChunks + 1;
        Object result = call("compat.LostCitiesCompat", "probeForCityCenter",
                new Class<?>[]{ServerLevel.class, int.class, int.class, int.class,
                        int.class, int.class},
                level, originChunkX, originChunkZ, 0, window * window, radiusChunks);
        if (!(result instanceof Optional<?> opt) || opt.isEmpty()) {
            return Optional.empty();
        }
        Object c = opt.get();
        // The centre object's type is unknown here, so its coordinates are read through its chunkX
        // and chunkZ accessors; both must come back as Integer or the result is empty.
        Object cx = invokeOn(c, "chunkX");
        Object cz = invokeOn(c, "chunkZ");
        if (cx instanceof Integer x && cz instanceof Integer z) {
            return Optional.of(new int[]{x, z});
        }
        return Optional.empty();
    }

    public static Optional<BlockPos> standingPositionInCityChunk(ServerLevel level, int chunkX,
                                                                 int chunkZ) {
        Object result = call("compat.LostCitiesCompat", "findStandingPositionInCityChunk",
                new Class<?>[]{ServerLevel.class, int.class, int.class}, level, chunkX, chunkZ);
        // Null or any value that is not a BlockPos becomes Optional.empty().
        return result instanceof BlockPos pos ? Optional.of(pos) : Optional.empty();
    }

    // --- mission-horde control (reflective) ---

    /** The horde event id, or -1 when no horde was started. */
    public static int forceHorde(ServerPlayer player, int size) {
        Object result = call("director.DirectorManager", "forceHorde",
                new Class<?>[]{ServerPlayer.class, int.class}, player, size);
        if (result == null) {
            return -1;
        }
        // The returned event is asked for its id; a missing accessor or a non-Integer value also
        // gives -1.
        Object id = invokeOn(result, "id");
        return id instanceof Integer i ? i : -1;
    }

    /**
     * A mission horde tied to the objective position (which may be null).
     * Returns the horde event id, or -1 when no horde was started.
     */
    public static int forceMissionHorde(ServerPlayer player, int size, @Nullable BlockPos objective) {
        // A null objective is passed straight through as a null argument to the reflective call.
        Object result = call("director.DirectorManager", "forceMissionHorde",
                new Class<?>[]{ServerPlayer.class, int.class, BlockPos.class}, player, size, objective);
        if (result == null) {
            return -1;
        }
        Object id = invokeOn(result, "id");
        return id instanceof Integer i ? i : -1;
    }

    /** Re-anchor a running horde. */
    public static void reanchorHorde(ServerLevel level, int eventId, BlockPos anchor) {
        // Events are looked up by id in the active list; when none matches, the re-anchor is
        // silently skipped.
        Object event = findEvent(level, eventId);
        if (event != null) {
            invokeOn(event, "reanchor", new Class<?>[]{ServerLevel.class, BlockPos.class},
                    level, anchor);
        }
    }

    public static boolean isEventActive(ServerLevel level, int eventId) {
        Object result = call("director.DirectorManager", "isEventActive",
                new Class<?>[]{ServerLevel.class, int.class}, level, eventId);
        return result instanceof Boolean b && b;
    }

    /** True while a running horde has {@code player} among its participants. */
    public static boolean hasActiveHorde(ServerLevel level, UUID player) {
        Object all = call("director.DirectorManager", "activeEvents",
                new Class<?>[]{ServerLevel.class}, level);
        if (!(all instanceof List<?> list)) {
            return false;
        }
        for (Object event : list) {
            // The UUID is tested against the participants only when they come back as a Set, so a
            // horde whose participants are in another kind of collection never counts.
            Object participants = invokeOn(event, "participants");
            if (participants instanceof Set<?> set && set.contains(player)) {
                return true;
            }
        }
        return false;
    }

    /** Force a named Outbreak Director phase; skipped with a warning if the name is unknown. */
    public static boolean forcePhase(ServerPlayer player, String phaseName) {
        // Checked before Class.forName so an absent mod returns false without logging the
        // unknown-phase warning.
        if (!isLoaded()) {
            return false;
        }
        try {
            Class<?> phaseClass = Class.forName(PKG + "director.DirectorPhase");
            // The raw Class cast lets Enum.valueOf work on an enum type known only at runtime; the
            // name is upper-cased with Locale.ROOT, so "night" looks up NIGHT, and an unknown
            // constant throws IllegalArgumentException.
            Object phase = Enum.valueOf((Class) phaseClass, phaseName.toUpperCase(Locale.ROOT));
            // The result of this call is ignored: true means the phase name resolved and the call
            // was attempted.
            call("director.DirectorManager", "forcePhase",
                    new Class<?>[]{ServerPlayer.class, phaseClass}, player, phase);
            return true;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            // putIfAbsent returns null only the first time, so each raw name, as spelt by the
            // caller, warns once; a missing enum class lands here too and gets the same warning.
            if (FAILED.putIfAbsent("phase:" + phaseName, Boolean.TRUE) == null) {
                KaosMissionsMod.LOGGER.warn(
                        "Outbreak Director phase '{}' is unknown; skipped", phaseName);
            }
            return false;
        }
    }

    /** Force a named special for the player; skipped with a warning if the name is unknown. */
    public static boolean forceSpecial(ServerPlayer player, String typeName) {
        // Same early return as forcePhase, avoiding a warning when the mod is absent.
        if (!isLoaded()) {
            return false;
        }
        try {
            Class<?> typeClass = Class.forName(PKG + "special.SpecialType");
            Object type = Enum.valueOf((Class) typeClass, typeName.toUpperCase(Locale.ROOT));
            Object monster = call("director.DirectorManager", "forceSpecial",
                    new Class<?>[]{ServerPlayer.class, typeClass}, player, type);
            // True only when the call gave back a non-null spawned object.
            return monster != null;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            if (FAILED.putIfAbsent("special:" + typeName, Boolean.TRUE) == null) {
                KaosMissionsMod.LOGGER.warn("Outbreak special '{}' is unknown; skipped", typeName);
            }
            return false;
        }
    }

    @Nullable
    private static Object findEvent(ServerLevel level, int eventId) {
        // Same active-event listing that hasActiveHorde scans; events are matched by their boxed
        // id.
        Object all = call("director.DirectorManager", "activeEvents",
                new Class<?>[]{ServerLevel.class}, level);
        if (!(all instanceof List<?> list)) {
            return null;
        }
        for (Object event : list) {
            Object id = invokeOn(event, "id");
            if (id instanceof Integer i && i == eventId) {
                return event;
            }
        }
        return null;
    }

    @Nullable
    private static Object invokeOn(Object target, String method) {
        // An empty signature selects the no-argument public accessor of that name.
        return invokeOn(target, method, new Class<?>[0]);
    }

    @Nullable
    private static Object invokeOn(Object target, String method, Class<?>[] sig, Object... args) {
        try {
            // getMethod on the runtime class finds public methods only. Unlike call, nothing is
            // cached here: the lookup repeats on every use and only the warning is suppressed.
            return target.getClass().getMethod(method, sig).invoke(target, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // The key uses the runtime class's simple name, so failures are grouped per class and
            // method for logging.
            String key = target.getClass().getSimpleName() + "#" + method;
            if (FAILED.putIfAbsent(key, Boolean.TRUE) == null) {
                KaosMissionsMod.LOGGER.warn(
                        "Outbreak Protocol call {} failed; ignored from now on", key, e);
            }
            return null;
        }
    }

    /** A static call, resolved on first use; never lets Outbreak crash ours. */
    @Nullable
    static Object call(String className, String method, Class<?>[] sig, Object... args) {
        Method m = method(className, method, sig);
        if (m == null) {
            return null;
        }
        try {
            return m.invoke(null, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Same key format as METHODS, so one entry both guards the log and disables the
            // method.
            String key = className + "#" + method;
            if (FAILED.putIfAbsent(key, Boolean.TRUE) == null) {
                KaosMissionsMod.LOGGER.warn(
                        "Outbreak Protocol call {} failed; disabled from now on", key, e);
            }
            // Caching null makes method() return null from now on, so a method that threw once is
            // never invoked again.
            METHODS.put(key, null);
            return null;
        }
    }

    @Nullable
    private static synchronized Method method(String className, String method, Class<?>[] sig) {
        String key = className + "#" + method;
        if (METHODS.containsKey(key)) {
            return METHODS.get(key);
        }
        Method resolved = null;
        if (isLoaded()) {
            try {
                // Class names are relative to PKG, so "director.DirectorManager" resolves to
                // com.welvatra.outbreakprotocol.director.DirectorManager.
                resolved = Class.forName(PKG + className).getMethod(method, sig);
            } catch (ReflectiveOperationException e) {
                KaosMissionsMod.LOGGER.warn(
                        "Outbreak Protocol is loaded but {} was not found; that feature is off", key);
            }
        }
        METHODS.put(key, resolved);
        return resolved;
    }
}
