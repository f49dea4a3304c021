/*
 * The id and name of the contact that owns a number, sent to the Flutter side as JSON; both are
 * null when no contact has the number.
 */
package com.lannedor.mbank.model

import android.util.Pair
import com.google.gson.Gson

class FlutterPeopleNameId(peopleNameId: Pair<Long, String>?) {

    val id: Long? = peopleNameId?.first
    val name: String? = peopleNameId?.second

    fun toJson(): String = Gson().toJson(this)
}
