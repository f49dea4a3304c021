package tasks;

/** Stand-in for a completed task's outcome (a renamed library internal): its result or its exception. */
public interface PendingResult {
    Exception exception();

    Object result();
}
