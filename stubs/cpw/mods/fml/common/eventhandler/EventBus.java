// Stand-in for FML's event bus (host program), written for this mod's calls only.
package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Calls the @SubscribeEvent methods of registered objects, in registration order. */
public class EventBus {
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    /** Subscribes every public @SubscribeEvent method of the object's class. */
    public void register(Object target) {
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class)) {
                subscribers.add(new Subscriber(target, method));
            }
        }
    }

    /** Calls every subscriber whose parameter type accepts the event. */
    public void post(Event event) {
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
    }

    private static final class Subscriber {
        final Object target;
        final Method method;
        final Class<?> type;

        Subscriber(Object target, Method method) {
            this.target = target;
            this.method = method;
            this.type = method.getParameterTypes()[0];
        }
    }
}
