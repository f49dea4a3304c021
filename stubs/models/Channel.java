package models;

/** Stand-in for the SDK's contact channel type (a renamed library internal). */
public enum Channel {
    SMS,
    PUSH,
    EMAIL
}
