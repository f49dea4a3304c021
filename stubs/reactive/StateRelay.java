package reactive;

/**
 * Stand-in for the SDK's state relay (a renamed library internal, like a behavior relay): it keeps the
 * latest accepted value and passes each one on to its subscribers.
 */
public class StateRelay extends relay.Relay {
    private volatile Object latest;

    public void accept(Object value) {
        latest = value;
        emit(value);
    }

    public Object getValue() {
        return latest;
    }
}
