package messaging;

/** Stand-in for a downstream message of the SDK's messaging layer (a renamed library internal). */
public interface MessageHandler {
}
