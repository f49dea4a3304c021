package inapp;

/**
 * Stand-in for the SDK's in-app layout callback (a renamed library internal): told when an activity
 * becomes current and when the current activity's layout settles, so waiting messages can be shown.
 */
public interface LayoutCallback {
    void onAttach();

    void onSystemConditionChanged();
}
