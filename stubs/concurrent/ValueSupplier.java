package concurrent;

/** Stand-in for a value supplier (a renamed library internal). */
public interface ValueSupplier {
    Object get();
}
