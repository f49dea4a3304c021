package app.internal;

/** Stand-in for the settings a recorder set-up is made from (a renamed camera library internal); only passed along. */
public class Settings {
}
