/*
 * Runnable adapter that invokes a stored thunk when run.
 */
package ir.dorravo.internal;

import functions.Thunk;
import kotlin.jvm.internal.Lambda;

public final class DispatchTask implements Runnable {

    public final int kind;
    /**
     * Stored as a Lambda but invoked through Thunk, so the object must implement both.
     */
    public final Lambda action;

    /**
     * The thunk must also be a Lambda, or this cast throws ClassCastException.
     */
    public DispatchTask(Thunk lambda, int i) {
        this.kind = i;
        this.action = (Lambda) lambda;
    }

    @Override
    public final void run() {
        // Every branch invokes the same thunk, so kind does not change what run does.
        switch (this.kind) {
            case 0:
                ((Thunk) this.action).invoke();
                return;
            case 1:
                ((Thunk) this.action).invoke();
                return;
            default:
                ((Thunk) this.action).invoke();
                return;
        }
    }
}
