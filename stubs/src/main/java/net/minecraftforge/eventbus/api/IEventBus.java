// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    /** The event type is the consumer's parameter type, learned from the consumer itself (see EventBus). */
    <T extends Event> void addListener(Consumer<T> consumer);

    /** Stand-in: a listener with its event type given. */
    <T extends Event> void addListener(Class<T> type, Consumer<T> consumer);

    /** Delivers the event to every listener of its type (or a supertype); returns true when it was canceled. */
    boolean post(Event event);
}
