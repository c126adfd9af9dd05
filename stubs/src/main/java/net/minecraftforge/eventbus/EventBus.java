// Stand-in for Minecraft Forge 47 (the real Forge is not available here): only what this mod calls.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Listeners run in registration order; once an event is canceled the rest are skipped. */
public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> call) {
    }

    /**
     * Listeners are kept in registration order only; Forge first orders them by EventPriority.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        // Takes declared methods of any access but not inherited ones; Forge's bus reads public
        // methods, inherited ones included.
        for (Method m : owner.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) {
                continue;
            }
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
            }
            m.setAccessible(true);
            Object receiver = statics ? null : target;
            listeners.add(new Listener(params[0], event -> invoke(m, receiver, event)));
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) {
                throw r;
            }
            if (e.getCause() instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, Consumer<T> consumer) {
        listeners.add(new Listener(type, (Consumer<Event>) consumer));
    }

    /**
     * A method reference or lambda keeps no readable parameter type, so the type is learned on
     * delivery: the consumer's own cast to its parameter type throws ClassCastException before its
     * body runs for an event it does not take. Each event class is tried once and remembered.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        Map<Class<?>, Boolean> takes = new ConcurrentHashMap<>();
        listeners.add(new Listener(Event.class, event -> {
            Boolean known = takes.get(event.getClass());
            if (known == null) {
                try {
                    ((Consumer<Event>) consumer).accept(event);
                    takes.put(event.getClass(), true);
                } catch (ClassCastException e) {
                    if (!rejectedByCast(e, consumer)) {
                        throw e;
                    }
                    takes.put(event.getClass(), false);
                }
            } else if (known) {
                ((Consumer<Event>) consumer).accept(event);
            }
        }));
    }

    /** True when the cast failed in the consumer's own frame (hidden lambda frames leave this class on top). */
    private static boolean rejectedByCast(ClassCastException e, Object consumer) {
        StackTraceElement[] trace = e.getStackTrace();
        if (trace.length == 0) {
            return false;
        }
        String top = trace[0].getClassName();
        return top.equals(EventBus.class.getName()) || top.equals(consumer.getClass().getName())
                || top.contains("$$Lambda");
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            // Later listeners are all skipped; Forge still calls those registered to receive
            // canceled events.
            if (event.isCanceled()) {
                break;
            }
            if (listener.type().isInstance(event)) {
                listener.call().accept(event);
            }
        }
        return event.isCanceled();
    }
}
