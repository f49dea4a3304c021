package measurement;

/** Stand-in for the measurement library's feature flags (a renamed library internal). */
public enum Flags {
    TRIGGER_REGISTRATION, ERROR_CLASSIFICATION
}
