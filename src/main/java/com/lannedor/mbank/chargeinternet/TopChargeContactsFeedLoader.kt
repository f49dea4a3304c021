/*
 * Keeps the rows of the quick charge contacts view: the numbers charged most often (from the
 * user's charge history), a contact picked on the device, and the user's own number. At most one
 * row is selected. The contact id given to a number is kept in the preferences under that number,
 * which the view removes again when the row is deleted.
 */
package com.lannedor.mbank.chargeinternet

import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.common.TopChargeItem
import com.lannedor.mbank.fragment.chargeInternet.ChargeInternetUtil
import com.lannedor.mbank.model.DeviceContact
import com.lannedor.mbank.util.ContactsUtil
import com.lannedor.mbank.util.SharedPreferencesUtil
import com.lannedor.mbank.util.boomItem.BoomTopChargeGenerator

class TopChargeContactsFeedLoader {

    private val items = ArrayList<TopChargeItem>()

    @Synchronized
    fun load(): List<TopChargeItem> {
        items.clear()
        for (item in BoomTopChargeGenerator.getInstance().chargeTopThreeItems) {
            if (items.any { it.phoneNumber == item.phoneNumber })
                continue
            val stored = SharedPreferencesUtil.loadString(item.phoneNumber, null)
            item.contactId = stored?.toLongOrNull()
            item.isSelected = false
            items.add(item)
        }
        return items
    }

    /**
     * Hides the number's charges from the top list and drops its row.
     */
    @Synchronized
    fun delete(phoneNumber: String): List<TopChargeItem> {
        ChargeInternetUtil.deleteTopChargeInternetItem(CHARGE_TYPE, phoneNumber, "", null)
        items.removeAll { it.phoneNumber == phoneNumber }
        return items
    }

    /**
     * A tap toggles the row and deselects the others.
     */
    @Synchronized
    fun select(position: Int): List<TopChargeItem> {
        if (position in items.indices) {
            val selected = !items[position].isSelected
            items.forEach { it.isSelected = false }
            items[position].isSelected = selected
        } else {
            items.forEach { it.isSelected = false }
        }
        return items
    }

    @Synchronized
    fun deselectAll(): List<TopChargeItem> {
        items.forEach { it.isSelected = false }
        return items
    }

    /**
     * Adds the contact's first number as a selected row (or selects its row when it is there).
     */
    @Synchronized
    fun addContact(contact: DeviceContact): List<TopChargeItem> {
        val number = firstNumber(contact.contactId) ?: return items
        val row = rowOf(number) ?: TopChargeItem().also {
            it.phoneNumber = number
            it.type = CHARGE_TYPE
            items.add(0, it)
        }
        row.name = contact.name
        row.contactId = contact.contactId
        SharedPreferencesUtil.saveString(number, contact.contactId.toString())
        selectOnly(row)
        return items
    }

    /**
     * Gives the selected row the picked contact.
     */
    @Synchronized
    fun setContact(contact: DeviceContact): List<TopChargeItem> {
        val row = items.firstOrNull { it.isSelected } ?: return items
        row.contactId = contact.contactId
        row.name = contact.name
        SharedPreferencesUtil.saveString(row.phoneNumber, contact.contactId.toString())
        return items
    }

    /**
     * Selects the row of the number, adding one when the list does not hold it.
     */
    @Synchronized
    fun selectNumber(phoneNumber: String): List<TopChargeItem> {
        val row = rowOf(phoneNumber) ?: TopChargeItem().also {
            it.phoneNumber = phoneNumber
            it.type = CHARGE_TYPE
            items.add(0, it)
        }
        selectOnly(row)
        return items
    }

    private fun rowOf(phoneNumber: String): TopChargeItem? = items.firstOrNull { it.phoneNumber == phoneNumber }

    private fun selectOnly(row: TopChargeItem) {
        items.forEach { it.isSelected = it === row }
    }

    private fun firstNumber(contactId: Long): String? {
        val context = MBankApplication.appContext ?: return null
        return try {
            ContactsUtil.getPhoneNumbersIfExist(context, contactId).firstOrNull()
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        /** The transaction type of a charge. */
        private const val CHARGE_TYPE = 2
    }
}
