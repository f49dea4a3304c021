package transport;

/** Stand-in for the event transport's delivery policy (a renamed library internal). */
public enum DeliveryPolicy {
    DEFAULT
}
