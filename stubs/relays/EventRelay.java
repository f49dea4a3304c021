package relays;

import callbacks.EventOperator;
import streams.Stream;

/** Stand-in for an Rx-style publish relay (a renamed library internal): accepted items go to every subscriber. */
public final class EventRelay extends Stream {
    public void accept(Object item) {
        emit(item);
    }

    public Stream transform(EventOperator operator) {
        return operator.apply(this);
    }
}
