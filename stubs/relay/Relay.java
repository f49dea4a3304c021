package relay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function1;
import time.TimeSpan;

/** Stand-in for the SDK's value relay (a renamed library internal): emitted values go to every subscriber. */
public class Relay {
    protected final List<Function1<Object, ?>> subscribers = new CopyOnWriteArrayList<>();
    protected long debounceMillis;

    public void subscribe(Function1<Object, ?> subscriber) {
        subscribers.add(subscriber);
    }

    public void debounce(TimeSpan span) {
        debounceMillis = span.toMillis();
    }

    public void emit(Object value) {
        for (Function1<Object, ?> subscriber : subscribers) {
            subscriber.invoke(value);
        }
    }
}
