package listeners;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the SDK's merged user-id lambda (a renamed library internal); kind 29 receives the
 * user id once it is known and logs it.
 */
public final class UserIdLambda implements Function1<Object, Unit> {
    private final int kind;

    public UserIdLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke(Object userId) {
        Log.d("Metrix", "User id received: " + userId);
        return Unit.INSTANCE;
    }
}
