package transport;

/** Stand-in for the event transport's upload scheduler (a renamed library internal); only passed along. */
public interface Scheduler {
}
