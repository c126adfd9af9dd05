package com.welvatra.kaosmissions.mission.definition;

import com.welvatra.kaosmissions.mission.MissionType;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of mission definitions. Built lazily on first use and then
 * frozen; fails if a type has no definition or two of them.
 */
public final class MissionDefinitions {

    /**
     * Stays null until the first registry() call and is never reassigned after that. Because it is
     * only read inside the synchronized method, every thread sees the finished map.
     */
    private static Map<MissionType, MissionDefinition> byType;

    private MissionDefinitions() {
    }

    /**
     * Synchronized so that two threads racing on first use build the map only once. A throw here
     * leaves byType null, so the next call retries and fails the same way.
     */
    private static synchronized Map<MissionType, MissionDefinition> registry() {
        if (byType == null) {
            Map<MissionType, MissionDefinition> map = new EnumMap<>(MissionType.class);
            put(map, CourierDefinition.create());
            put(map, SalvageDefinition.create());
            put(map, IntelDefinition.create());
            put(map, RelayDefinition.create());
            put(map, SurvivorDefinition.create());
            // Every enum constant must be covered, so adding a MissionType without a definition
            // fails on first lookup rather than returning null later.
            for (MissionType type : MissionType.values()) {
                if (!map.containsKey(type)) {
                    throw new IllegalStateException("No MissionDefinition for " + type);
                }
            }
            // Frozen here, so callers of all() cannot change the registry.
            byType = Collections.unmodifiableMap(map);
        }
        return byType;
    }

    private static void put(Map<MissionType, MissionDefinition> map, MissionDefinition def) {
        // A non-null previous value means a second create() returned the same type. Failing here
        // stops it from silently replacing the first one.
        if (map.put(def.type(), def) != null) {
            throw new IllegalStateException("Two MissionDefinitions for " + def.type());
        }
    }

    /** Test-only substitutions, consulted by {@link #get} before the registry. */
    private static final Map<MissionType, MissionDefinition> OVERRIDES = new ConcurrentHashMap<>();

    public static MissionDefinition get(MissionType type) {
        MissionDefinition override = OVERRIDES.get(type);
        // The override is checked first. byId() and all() skip OVERRIDES and always return the
        // registry's definitions.
        return override != null ? override : registry().get(type);
    }

    /** Test hook: substitutes a type's definition until the returned handle is
     *  closed. One override per type at a time. */
    public static AutoCloseable overrideForTest(MissionType type, MissionDefinition replacement) {
        // Rejects a replacement whose type differs from the key, and also a second override while
        // one is active. Because putIfAbsent is atomic, concurrent tests cannot both win.
        if (replacement.type() != type || OVERRIDES.putIfAbsent(type, replacement) != null) {
            throw new IllegalStateException("Bad or nested override for " + type);
        }
        // Closing removes the key unconditionally. Closing twice is harmless because the second
        // remove finds nothing.
        return () -> OVERRIDES.remove(type);
    }

    /** Looks up a definition by its type id, ignoring case. */
    public static Optional<MissionDefinition> byId(String id) {
        // Linear scan over at most one entry per type. The first match wins, and an unknown id
        // gives an empty Optional.
        return registry().values().stream().filter(d -> d.type().id().equalsIgnoreCase(id)).findFirst();
    }

    public static Collection<MissionDefinition> all() {
        return registry().values();
    }

}
