/*
 * Told which item of a list was picked, by position or as a contact entity.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.databaseModel.PeopleEntities;

public interface MyCallBack {
    void onItemSelected(int position);

    void onEntityItemSelected(PeopleEntities peopleEntities);
}
