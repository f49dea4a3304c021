/*
 * Shared single instance returning Boolean true only for TokenState.GENERATED; a null argument
 * fails the parameter check instead of yielding false.
 */
package dispatch;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class GeneratedTokenPredicate extends Lambda implements Function1 {
    public static final GeneratedTokenPredicate INSTANCE = new GeneratedTokenPredicate(1);

    @Override
    public final Object invoke(Object obj) {
        TokenState tokenState = (TokenState) obj;
        Intrinsics.checkNotNullParameter(tokenState, "it");
        return Boolean.valueOf(tokenState == TokenState.GENERATED);
    }

    public GeneratedTokenPredicate(int arity) {
        super(arity);
    }
}
