// Stand-in for NeoForge's event bus: listeners by event type; a lambda's event type is read with TypeTools, as NeoForge does.
package net.neoforged.bus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Listener<?>> listeners = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        addListener((Class<T>) TypeResolver.resolveRawArgument(Consumer.class, listener.getClass()), listener);
    }

    @Override
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        listeners.add(new Listener<>(eventType, listener));
    }

    // A class registers its static @SubscribeEvent methods, an object its instance ones
    @Override
    public void register(Object target) {
        Class<?> type = target instanceof Class<?> c ? c : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers()) == target instanceof Class<?>) {
                method.setAccessible(true);
                listeners.add(new Listener<>(method.getParameterTypes()[0], event -> {
                    try {
                        method.invoke(target instanceof Class<?> ? null : target, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Listener " + method + " failed", e.getCause() != null ? e.getCause() : e);
                    }
                }));
            }
        }
    }

    @Override
    public <T extends Event> T post(T event) {
        // Every matching listener runs in registration order, even after a listener cancels the
        // event, while NeoForge orders listeners by priority and skips canceled events for
        // listeners that did not opt in.
        for (Listener<?> listener : new ArrayList<>(listeners)) {
            listener.offer(event);
        }
        return event;
    }

    private record Listener<T>(Class<T> eventType, Consumer<T> consumer) {
        void offer(Object event) {
            if (eventType.isInstance(event)) {
                consumer.accept(eventType.cast(event));
            }
        }
    }
}
