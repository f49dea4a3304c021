/*
 * Told that the SMS answer to a request has arrived and was stored, with its notification id.
 */
package com.lannedor.mbank.interfaces;

public interface FragmentUIUpdateWithSMSListener {
    void updateUIWithReceivedSMS(long notificationId);
}
