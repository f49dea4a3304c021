package streams;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import iofunctions.StreamConsumer;

/** Stand-in for an Rx-style observable (a renamed library internal): items go to every subscriber. */
public class Stream {
    protected final List<StreamConsumer> subscribers = new CopyOnWriteArrayList<>();

    public void subscribe(StreamConsumer consumer) {
        subscribers.add(consumer);
    }

    protected void emit(Object item) {
        for (StreamConsumer consumer : subscribers) {
            consumer.accept(item);
        }
    }
}
