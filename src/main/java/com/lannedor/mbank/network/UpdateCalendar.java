/*
 * Brings the calendar's events up to date: statuses of events whose day has come or passed are
 * recomputed from the stored loans, cheques and regular transfers. A page that shows the result
 * at once asks for it in place; a background caller lets it run on its own thread.
 */
package com.lannedor.mbank.network;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.common.AppLog;

public class UpdateCalendar {

    public static final UpdateCalendar instance = new UpdateCalendar();

    private UpdateCalendar() {
    }

    public static UpdateCalendar getInstance() {
        return instance;
    }

    public void refreshData() {
        refreshData(true);
    }

    /**
     * @param inPlace true runs the update on the calling thread, false on a new one.
     */
    public void refreshData(boolean inPlace) {
        Runnable update = () -> {
            try {
                AppDataSource.getInstance().updateEventStatus();
            } catch (Exception e) {
                AppLog.logE("UpdateCalendar", String.valueOf(e));
            }
        };
        if (inPlace)
            update.run();
        else
            new Thread(update).start();
    }
}
