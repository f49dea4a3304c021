package listeners;

/** Stand-in for a listener-set iteration callback (a renamed library internal). */
public interface IterationListener {
    void iterationFinished(Object listener, EventFlags eventFlags);
}
