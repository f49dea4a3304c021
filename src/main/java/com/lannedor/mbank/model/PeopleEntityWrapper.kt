/*
 * An account of a contact in the transfer destination list, with whether it is the one selected.
 */
package com.lannedor.mbank.model

import com.lannedor.mbank.databaseModel.PeopleEntities

data class PeopleEntityWrapper(val peopleEntity: PeopleEntities, var isSelected: Boolean)
