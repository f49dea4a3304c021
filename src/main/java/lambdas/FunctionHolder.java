/*
 * Pairs an arity with a UnaryFunction by passing both to LambdaHolderBase.
 */
package lambdas;

import functions.UnaryFunction;

import app.messaging.LambdaHolderBase;

public final class FunctionHolder extends LambdaHolderBase {

    public FunctionHolder(int arity, UnaryFunction lambda) {
        super(arity, lambda);
    }
}
