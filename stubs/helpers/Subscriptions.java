package helpers;

import kotlin.jvm.functions.Function1;
import relay.Relay;

/** Stand-in for the SDK's relay subscribe helper (a renamed library internal): each emitted value goes to the callback. */
public final class Subscriptions {
    private Subscriptions() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void subscribe(Relay relay, String[] tags, Function1 callback) {
        relay.subscribe(callback);
    }
}
