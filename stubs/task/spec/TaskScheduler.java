package task.spec;

/**
 * Stand-in for the SDK's task scheduler (a renamed library internal) as the config store holds it; the
 * config store calls none of its members.
 */
public class TaskScheduler {
}
