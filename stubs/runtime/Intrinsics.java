package runtime;

/** Stand-in for Kotlin's parameter checks under the renamed name (a renamed library internal). */
public final class Intrinsics {
    private Intrinsics() {
    }

    /** A null argument for a non-null parameter throws, naming the parameter. */
    public static void e(Object value, String name) {
        if (value == null)
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }
}
