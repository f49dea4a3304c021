/*
 * Holds the shared executors: a one-thread computation pool, a two-thread I/O pool, and a
 * main-thread executor.
 */
package ir.dorravo.internal;

public abstract class Executors2 {

    public static final NamedScheduledExecutor computationExecutor = new NamedScheduledExecutor("computation thread", 1);

    public static final NamedScheduledExecutor ioExecutor = new NamedScheduledExecutor("io thread", 2);

    public static final MainThreadExecutor mainExecutor = new MainThreadExecutor();
}
