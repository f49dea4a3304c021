/*
 * Dialog button listener whose action is fixed by kind. Kinds 0 and 1 cancel a CancellationSignal
 * target; any other kind calls invoke on a MultiActionLambda target.
 */
package app.biometric;

import android.content.DialogInterface;
import android.os.CancellationSignal;

import app.lambdas.MultiActionLambda;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * The target must match the type that kind expects; a mismatch throws ClassCastException only
     * when the button is clicked.
     */
    public CancelClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override final public void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0: 
            case 1: {
                ((CancellationSignal)this.target).cancel();
                return;
            }
            default: {
                ((MultiActionLambda)this.target).invoke();
            }
        }
    }
}
