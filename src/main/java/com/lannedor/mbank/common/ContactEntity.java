/*
 * A device contact offered when choosing who a new contact is: its id, name, lookup URI and the
 * accounts picked for it.
 */
package com.lannedor.mbank.common;

import android.net.Uri;

import com.lannedor.mbank.databaseModel.PeopleEntities;

import java.util.List;

public class ContactEntity {

    private final long id;
    private final String name;
    private final Uri imageUri;
    private final List<PeopleEntities> peopleEntities;

    public ContactEntity(long id, String name, Uri imageUri, List<PeopleEntities> peopleEntities) {
        this.id = id;
        this.name = name;
        this.imageUri = imageUri;
        this.peopleEntities = peopleEntities;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public List<PeopleEntities> getPeopleEntities() {
        return peopleEntities;
    }
}
