package app.jvm;

import kotlin.jvm.internal.TypeIntrinsics;

/**
 * Stand-in for Kotlin's function-arity cast check (kotlin.jvm.internal.TypeIntrinsics) under the
 * renamed name the coroutine state classes use: it fails with a ClassCastException when the
 * object is not a function of that arity.
 */
public final class NotificationStats {
    private NotificationStats() {
    }

    public static Object checkFunctionArity(int arity, Object function) {
        return TypeIntrinsics.beforeCheckcastToFunctionOfArity(function, arity);
    }
}
