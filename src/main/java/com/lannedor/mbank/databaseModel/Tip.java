/*
 * One "did you know" tip shown on the dashboard. The id names the tip in the got-it action, and
 * a tip marked got-it is no longer offered.
 */
package com.lannedor.mbank.databaseModel;

import com.orm.SugarRecord;

public class Tip extends SugarRecord {

    private String title;
    private String description;
    private boolean gotIt;

    public Tip() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isGotIt() {
        return gotIt;
    }

    public void setGotIt(boolean gotIt) {
        this.gotIt = gotIt;
    }
}
