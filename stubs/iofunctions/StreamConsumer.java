package iofunctions;

/** Stand-in for an Rx-style consumer (a renamed library internal). */
public interface StreamConsumer {
    void accept(Object item);
}
