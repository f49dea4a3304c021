/*
 * Replaces a stored contact: the People row with the given id takes the new name, image and
 * favourite state, and its accounts (PeopleEntities rows) are replaced by the given list.
 */
package com.lannedor.mbank;

import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.orm.SugarRecord;

import java.util.List;

public class PeopleUtil {

    private PeopleUtil() {
    }

    public static void replace(People people, long peopleId, List<PeopleEntities> peopleEntities) {
        people.setId(peopleId);
        people.save();
        SugarRecord.deleteAll(PeopleEntities.class, PeopleEntities.PEOPLE_ID_COLUMN + "=?", String.valueOf(peopleId));
        if (peopleEntities == null) return;
        for (PeopleEntities entity : peopleEntities) {
            entity.setId(null);
            entity.setPeopleId(peopleId);
        }
        SugarRecord.saveInTx(peopleEntities);
    }
}
