package listeners;

/** Stand-in for a set of event flags passed to iteration listeners (a renamed library internal). */
public class EventFlags {
}
