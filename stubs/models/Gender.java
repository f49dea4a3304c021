package models;

/** Stand-in for the SDK's user gender type (a renamed library internal). */
public enum Gender {
    MALE,
    FEMALE,
    OTHER
}
