package ir.dorravo.analytics;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Registers a listener for one stored value: type 0 the session id, 1 the session number, 5 the
 * user id. The listener is called at once when the value is already known, and again whenever it
 * changes (publish).
 */
public final class StorageCallbackAction implements Function0<Unit> {
    public static final int SESSION_ID = 0;
    public static final int SESSION_NUMBER = 1;
    public static final int USER_ID = 5;

    private static final Map<Integer, List<Object>> listeners = new ConcurrentHashMap<>();
    private static final Map<Integer, Object> values = new ConcurrentHashMap<>();

    private final Object listener;
    private final int type;

    public StorageCallbackAction(Object listener, int type) {
        this.listener = listener;
        this.type = type;
    }

    @Override
    public Unit invoke() {
        listeners.computeIfAbsent(type, key -> new CopyOnWriteArrayList<>()).add(listener);
        Object value = values.get(type);
        if (value != null) {
            notify(listener, value);
        }
        return Unit.INSTANCE;
    }

    /** Stores a new value of the given type and passes it to that type's listeners. */
    public static void publish(int type, Object value) {
        if (value == null) {
            values.remove(type);
            return;
        }
        values.put(type, value);
        List<Object> registered = listeners.get(type);
        if (registered != null) {
            for (Object listener : registered) {
                notify(listener, value);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void notify(Object listener, Object value) {
        if (listener instanceof SessionIdListener) {
            ((SessionIdListener) listener).onSessionIdChanged((String) value);
        } else if (listener instanceof SessionNumberListener) {
            ((SessionNumberListener) listener).onSessionNumberChanged((Integer) value);
        } else if (listener instanceof UserIdListener) {
            ((UserIdListener) listener).onUserIdReceived((String) value);
        } else if (listener instanceof Function1) {
            ((Function1<Object, ?>) listener).invoke(value);
        }
    }
}
