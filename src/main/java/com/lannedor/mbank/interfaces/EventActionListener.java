/*
 * Actions offered for a calendar event: change its status, show its details, or delete it.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.databaseModel.Event;

public interface EventActionListener {
    void onChangeEventStatusClicked(Event event, int position);

    void onShowEventDetailClicked(Event event, int position);

    void onEventDeleteClick(Event event, int position);
}
