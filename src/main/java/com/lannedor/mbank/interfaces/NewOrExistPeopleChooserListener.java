/*
 * Receives the contact chosen in the contact dialog: a new one to save, or the id of a saved one.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.databaseModel.People;

public interface NewOrExistPeopleChooserListener {
    void onNewContactChosen(People people);

    void onExistsContactChose(Long contactId);
}
