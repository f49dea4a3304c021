/*
 * Told when an event of the dashboard event summary is tapped.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.databaseModel.Event;

public interface EventSummeryListener {
    void onEventSummeryClicked(Event event);
}
