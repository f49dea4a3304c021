/*
 * A contact as the Flutter side sees it, built from a People row and turned back into one; sent
 * and received as JSON.
 */
package com.lannedor.mbank.model

import com.google.gson.Gson
import com.lannedor.mbank.databaseModel.People

class FlutterPeople(
    var id: Long? = null,
    var name: String? = null,
    var image: String? = null,
    var contactId: Long = 0,
    var favorite: Boolean = false,
    var favoriteChangeTime: Long = 0
) {

    constructor(people: People) : this(
        people.id,
        people.name,
        people.image,
        people.contactId,
        people.favorite,
        people.favoriteChangeTime
    )

    /**
     * A null id gives a new, unsaved contact; otherwise the row with that id.
     */
    fun toPeople(): People {
        val people = People()
        people.id = id
        people.name = name
        people.image = image
        people.contactId = contactId
        people.favorite = favorite
        people.favoriteChangeTime = favoriteChangeTime
        return people
    }

    fun toJson(): String = Gson().toJson(this)
}
