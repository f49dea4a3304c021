/*
 * An account of a contact as the Flutter side sees it, built from a PeopleEntities row and turned
 * back into one; type is the AccountType code. Sent and received as JSON.
 */
package com.lannedor.mbank.model

import com.google.gson.Gson
import com.lannedor.mbank.databaseModel.PeopleEntities
import com.lannedor.mbank.enums.AccountType

class FlutterPeopleEntity(
    var id: Long? = null,
    var peopleId: Long = 0,
    var type: Int = AccountType.UNKNOWN.code,
    var bankId: String? = null,
    var title: String? = null,
    var number: String? = null,
    var defaultCard: Boolean = false
) {

    constructor(entity: PeopleEntities) : this(
        entity.id,
        entity.peopleId,
        entity.getType().code,
        entity.bankId,
        entity.title,
        entity.number,
        entity.defaultCard
    )

    fun toPeopleEntity(): PeopleEntities {
        val entity = PeopleEntities()
        entity.id = id
        entity.peopleId = peopleId
        entity.setType(AccountType.getAccountType(type))
        entity.bankId = bankId
        entity.title = title
        entity.number = number
        entity.defaultCard = defaultCard
        return entity
    }

    fun toJson(): String = Gson().toJson(this)
}
