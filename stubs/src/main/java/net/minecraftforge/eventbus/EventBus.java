// Forge 47 stand-in (stubs/).
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.util.*;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.*;

/** Listeners run in priority order; once an event is canceled, only those that receive canceled events still run. */
public final class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    /** Takes a class's static @SubscribeEvent methods, as the mod registers its ArenaEvents class. */
    @Override
    public void register(Object target) {
        // Passing an object instead of a Class fails with a ClassCastException; Forge also accepts
        // instances and registers their non-static handlers.
        for (Method method : ((Class<?>) target).getMethods()) {
            SubscribeEvent subscription = method.getAnnotation(SubscribeEvent.class);
            if (subscription != null) {
                add(new Listener(method.getParameterTypes()[0], subscription.priority(), subscription.receiveCanceled(), event -> {
                    try {
                        method.invoke(null, event);
                    } catch (ReflectiveOperationException exception) {
                        throw new IllegalStateException(exception);
                    }
                }));
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        addListener(EventPriority.NORMAL, false, (Class<T>) TypeResolver.resolveRawArgument(Consumer.class, listener.getClass()), listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener) {
        add(new Listener(type, priority, receiveCanceled, event -> listener.accept((T) event)));
    }

    private void add(Listener listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : List.copyOf(listeners)) {
            if (listener.type().isInstance(event) && (listener.receiveCanceled() || !event.isCanceled())) {
                listener.call().accept(event);
            }
        }
        return event.isCanceled();
    }
}
