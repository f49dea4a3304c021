package delivery;

/** Stand-in for the SDK's send policy (a renamed library internal): when a queued message is sent. */
public enum SendPolicy {
    IMMEDIATE,
    WHENEVER
}
