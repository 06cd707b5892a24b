// Stand-in for FML's event bus (host program), written for this mod's calls only.
package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Calls the @SubscribeEvent methods of registered objects, in registration order. */
public class EventBus {
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    /** Subscribes every public @SubscribeEvent method of the object's class; a second call for the same object does nothing. */
    public void register(Object target) {
        for (Subscriber subscriber : subscribers) {
            if (subscriber.target == target) return;
        }
        for (Method method : target.getClass().getMethods()) {
            if (method.isBridge() || !method.isAnnotationPresent(SubscribeEvent.class)) continue;
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method
                        + " must take exactly one Event parameter");
            }
            method.setAccessible(true);
            subscribers.add(new Subscriber(target, method, parameters[0]));
        }
    }

    /** Calls every subscriber whose parameter type accepts the event; returns false (nothing cancels). */
    public boolean post(Event event) {
        for (Subscriber subscriber : subscribers) {
            if (!subscriber.type.isInstance(event)) continue;
            try {
                subscriber.method.invoke(subscriber.target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    private static final class Subscriber {
        final Object target;
        final Method method;
        final Class<?> type;

        Subscriber(Object target, Method method, Class<?> type) {
            this.target = target;
            this.method = method;
            this.type = type;
        }
    }
}
