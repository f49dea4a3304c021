/*
 * The name and id of the contact that owns a number, sent to the Flutter side as JSON; both are
 * null when no contact has the number.
 */
package com.lannedor.mbank.model

import com.google.gson.Gson
import com.lannedor.mbank.databaseModel.People

class FlutterPeopleNameId(people: People?) {

    val id: Long? = people?.id
    val name: String? = people?.name

    fun toJson(): String = Gson().toJson(this)
}
