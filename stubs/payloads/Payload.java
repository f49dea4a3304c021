package payloads;

/** Stand-in for a listener payload (a renamed library internal). */
public interface Payload {
}
