package delivery;

import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the SDK's consumer built from a Kotlin lambda (a renamed library internal): each accepted
 * value goes to the lambda. The kind tells which call site built it and changes nothing.
 */
public final class LambdaConsumer {
    public final Function1<Object, ?> action;
    public final int kind;

    public LambdaConsumer(Function1<Object, ?> action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    public void accept(Object value) {
        action.invoke(value);
    }
}
