/*
 * Static helpers: a c_2 factory, a release through f(null), and a NO_OWNER marker.
 */
package rc;

public abstract class d_2 {
    public static final a0.a_2 a = new a0.a_2("NO_OWNER", 20);

    public static c_2 a() {
        return new c_2(false);
    }

    public static void b(a_2 mutex) {
        c_2 impl = (c_2) mutex;
        impl.f(null);
    }
}
