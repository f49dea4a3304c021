package task.spec;

/**
 * Stand-in for the SDK's task scheduler (a renamed library internal) as the config store and the in-app
 * message dependencies hold it (made by ir.dorravo.internal.task.TaskScheduler_Provider); neither calls
 * any of its members.
 */
public class TaskScheduler {
}
