package ir.dorravo.internal;

/**
 * The SDK's component lookup: the component registered under the given type, or null while that
 * component is not up.
 */
public final class j_2 {
    private j_2() {
    }

    public static Object b(Class<?> type) {
        return MetrixGlobals.getComponent(type);
    }
}
