/*
 * Immutable value holding a continuation's result together with its cancel handler, cancellation
 * callback, idempotent-resume token and cancel cause. It comes with Kotlin-style default and copy
 * helpers that choose fields by bit mask, and its equality compares all five fields by value.
 */
package continuation;

import functions.ThrowableCallback;
import kotlin.jvm.internal.Intrinsics;

public final class CompletedContinuation {

    public final Object result;
    public final CancelHandler cancelHandler;
    public final ThrowableCallback onCancellation;
    public final Object idempotentResume;
    public final Throwable cancelCause;

    public CompletedContinuation(Object result, CancelHandler cancelHandler, ThrowableCallback onCancellation, Object idempotentResume, Throwable cancelCause) {
        this.result = result;
        this.cancelHandler = cancelHandler;
        this.onCancellation = onCancellation;
        this.idempotentResume = idempotentResume;
        this.cancelCause = cancelCause;
    }

    /**
     * Bit 2 nulls cancelHandler, bit 4 nulls onCancellation and bit 16 nulls cancelCause, while
     * idempotentResume is always null here; for example i = 6 keeps th but drops both the handler
     * and the callback.
     */
    public CompletedContinuation(Object obj, CancelHandler cancelHandler, ThrowableCallback function1, Throwable th, int i) {
        this(obj, (i & 2) != 0 ? null : cancelHandler, (i & 4) != 0 ? null : function1, (Object) null, (i & 16) != 0 ? null : th);
    }

    /**
     * Copies every field, but the given cancelHandler and th replace the stored ones unless their
     * bits are set: bit 2 keeps the old handler and bit 16 keeps the old cause. For example
     * copy$default(c, h, null, 16) yields c with handler h and c's original cancel cause.
     */
    public static CompletedContinuation copy$default(CompletedContinuation completedContinuation, CancelHandler cancelHandler, Throwable th, int i) {
        Object result = completedContinuation.result;
        if ((i & 2) != 0) {
            cancelHandler = completedContinuation.cancelHandler;
        }
        ThrowableCallback onCancellation = completedContinuation.onCancellation;
        Object idempotentResume = completedContinuation.idempotentResume;
        if ((i & 16) != 0) {
            th = completedContinuation.cancelCause;
        }
        return new CompletedContinuation(result, cancelHandler, onCancellation, idempotentResume, th);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CompletedContinuation)) {
            return false;
        }
        CompletedContinuation completedContinuation = (CompletedContinuation) obj;
        // Fields are compared with a null-safe equality, so two instances whose fields are all
        // null are equal.
        return Intrinsics.areEqual(this.result, completedContinuation.result) && Intrinsics.areEqual(this.cancelHandler, completedContinuation.cancelHandler) && Intrinsics.areEqual(this.onCancellation, completedContinuation.onCancellation) && Intrinsics.areEqual(this.idempotentResume, completedContinuation.idempotentResume) && Intrinsics.areEqual(this.cancelCause, completedContinuation.cancelCause);
    }

    @Override
    public int hashCode() {
        Object obj = this.result;
        // Each step multiplies the running sum by 31 before adding the next field's hash, with
        // null counting as 0, in the same field order that equals uses.
        int hashCode = (obj == null ? 0 : obj.hashCode()) * 31;
        CancelHandler handler = this.cancelHandler;
        int hashCode2 = (hashCode + (handler == null ? 0 : handler.hashCode())) * 31;
        Object obj2 = this.onCancellation;
        int hashCode3 = (hashCode2 + (obj2 == null ? 0 : obj2.hashCode())) * 31;
        Object obj3 = this.idempotentResume;
        int hashCode4 = (hashCode3 + (obj3 == null ? 0 : obj3.hashCode())) * 31;
        Throwable th = this.cancelCause;
        return hashCode4 + (th != null ? th.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "CompletedContinuation(result=" + this.result + ", cancelHandler=" + this.cancelHandler + ", onCancellation=" + this.onCancellation + ", idempotentResume=" + this.idempotentResume + ", cancelCause=" + this.cancelCause + ")";
    }
}
