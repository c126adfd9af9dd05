/*
 * Declares eighteen sound events, each built by the private register(String) helper from a dotted
 * path under the fok_kaos_missions namespace. The public register(IEventBus) overload attaches
 * SOUNDS to the mod event bus, after which each supplier builds its SoundEvent.
 */
package com.welvatra.kaosmissions.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {

    private ModSounds() {}

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "fok_kaos_missions");

    // Registry name uses underscores; the sound location keeps the dotted path.
    private static RegistryObject<SoundEvent> register(String path) {
        // For example, payload.chirp is registered as payload_chirp while its location stays
        // fok_kaos_missions:payload.chirp; two paths that differ only by a dot versus an
        // underscore would map to the same registry name.
        return SOUNDS.register(path.replace('.', '_'),
                () -> SoundEvent.m_262824_(new ResourceLocation("fok_kaos_missions", path)));
    }

    /**
     * These fields call the helper during static initialisation, so they must stay below SOUNDS;
     * if they were moved above it, SOUNDS would still be null when the helper runs.
     */
    public static final RegistryObject<SoundEvent> PAYLOAD_CHIRP = register("payload.chirp");
    public static final RegistryObject<SoundEvent> NODE_CRACK = register("node.crack");
    public static final RegistryObject<SoundEvent> NODE_EXTRACT = register("node.extract");
    public static final RegistryObject<SoundEvent> BOX_ARM = register("box.arm");
    public static final RegistryObject<SoundEvent> BOX_COMPLETE = register("box.complete");
    public static final RegistryObject<SoundEvent> BOX_DETONATE = register("box.detonate");
    public static final RegistryObject<SoundEvent> DECOY_THROW = register("decoy.throw");
    public static final RegistryObject<SoundEvent> DECOY_LAND = register("decoy.land");
    public static final RegistryObject<SoundEvent> JAMMER_THROW = register("jammer.throw");
    public static final RegistryObject<SoundEvent> JAMMER_BURST = register("jammer.burst");
    public static final RegistryObject<SoundEvent> RELAY_DEPLOY = register("relay.deploy");
    public static final RegistryObject<SoundEvent> RELAY_WAVE = register("relay.wave");
    public static final RegistryObject<SoundEvent> RELAY_ONLINE = register("relay.online");
    public static final RegistryObject<SoundEvent> SURVIVOR_CALL = register("survivor.call");
    public static final RegistryObject<SoundEvent> SURVIVOR_COUGH = register("survivor.cough");
    public static final RegistryObject<SoundEvent> SURVIVOR_THANKS = register("survivor.thanks");
    public static final RegistryObject<SoundEvent> MISSION_COMPLETE = register("mission.complete");
    public static final RegistryObject<SoundEvent> MISSION_FAILED = register("mission.failed");

    /**
     * Shares its name with the private helper but takes the event bus; it must be called during
     * mod construction, or no sound here is registered.
     */
    public static void register(IEventBus modEventBus) {
        SOUNDS.register(modEventBus);
    }
}
