package app.dispatch3;

/**
 * Stand-in for the SDK's in-app focus handler (a renamed library internal): its provider makes the
 * one instance; no caller in this build asks it for anything.
 */
public final class FocusHandler {
}
