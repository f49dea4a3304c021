/*
 * Told which contact or number was picked in the quick charge list, or that a new one is to be
 * added. type is one of the view types of the list.
 */
package com.lannedor.mbank.interfaces;

public interface FastChargeItemClickListener {
    void fastChargeItemClicked(Long contactId, String phoneNumber, boolean isSelected, Integer type);

    void newItemClicked();
}
