package policy;

/** Stand-in for the SDK's upstream delivery policy (a renamed library internal): when a queued message may go out. */
public enum DeliveryPolicy {
    WHENEVER
}
