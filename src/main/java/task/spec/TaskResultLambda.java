/*
 * Runs one of three no-argument actions, chosen by mode, on a MetrixTask and a continuation. Modes
 * 0 and 1 report "Failure" or "Success" through MetrixTask.g, then pass an n_2 or p_2 result to
 * the continuation. Any other mode logs a start event for the task. It then registers mode 1 and
 * mode 0 copies of itself, together with a BackgroundTask, as the task's callbacks.
 */
package task.spec;

import dispatch.BackgroundTask;

import analytics.AnalyticsLogger;

import Ua.i_2;

import callbacks.TaskCallbacks;

import ir.dorravo.internal.task.MetrixTask;

import jb.l;

import kotlin.Unit;

import holders.AnalyticsHolder;

import v3.n_2;
import v3.p_2;

import y0.h_2;

import ib.a_2;

public final class TaskResultLambda extends l implements a_2 {
    public final int mode;
    public final MetrixTask task;
    public final h_2 continuation;

    public TaskResultLambda(MetrixTask task, h_2 continuation, int mode) {
        super(0);
        this.mode = mode;
        this.task = task;
        this.continuation = continuation;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                MetrixTask.g(task, "Failure");
                n_2 result = new n_2();
                continuation.a(result);
                return Unit.INSTANCE;
            }
            case 1: {
                MetrixTask.g(task, "Success");
                // The success result wraps the shared v3.h_2.b value.
                p_2 result = new p_2(v3.h_2.b);
                continuation.a(result);
                return Unit.INSTANCE;
            }
            default: {
                AnalyticsLogger logger = AnalyticsHolder.logger;
                // Builds the message "Task <O> started".
                String message = org.conscrypt.a_2.l(new StringBuilder("Task "), task.O, " started");
                i_2[] attributes = new i_2[3];
                String idString = task.L.a.toString();
                attributes[0] = new i_2("Work Id", idString);
                String name = task.L.b.b("%task_name");
                attributes[1] = new i_2("Unique Name", name);
                // The count c starts at zero, so it is logged one-based: c = 0 is logged as
                // Attempt 1.
                int attempt = task.L.c + 1;
                Integer value = Integer.valueOf(attempt);
                attributes[2] = new i_2("Attempt", value);
                logger.log("Task", message, attributes);
                h_2 callback = continuation;
                TaskResultLambda success = new TaskResultLambda(task, callback, 1);
                // This local holds the same task as the field.
                MetrixTask task = this.task;
                TaskResultLambda failure = new TaskResultLambda(task, callback, 0);
                // The BackgroundTask receives the failure action and the continuation, plus the
                // value 6.
                BackgroundTask selector = new BackgroundTask(task, failure, callback, 6);
                task.i(new TaskCallbacks(success, selector, failure));
                return Unit.INSTANCE;
            }
        }
    }
}
