package models;

/** Stand-in for the SDK's revenue currency type (a renamed library internal); IRR is the default. */
public enum Currency {
    IRR,
    USD,
    EUR
}
