/*
 * Told that the status of a calendar event was changed.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.databaseModel.Event;

public interface EventStateChangeListener {
    void onEventStateChanged(Event event, int position);
}
