/*
 * One row of KeyValueItemsChooserView: the id reported when the row is picked and the text shown
 * for it.
 */
package com.lannedor.mbank.view.keyValueItemChooser;

public class ChooserModel {

    private String id;
    private String title;

    public ChooserModel(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
