/*
 * A contact in the transfer destination list, with whether it is the one selected.
 */
package com.lannedor.mbank.model

import com.lannedor.mbank.databaseModel.People

data class TopTransferContact(val people: People, var isSelected: Boolean)
