package ir.dorravo.analytics;

/**
 * Set through MetrixAnalytics; called when the value is known and whenever it changes.
 */
public interface SessionNumberListener {
    void onSessionNumberChanged(int sessionNumber);
}
