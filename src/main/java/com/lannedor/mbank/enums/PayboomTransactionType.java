/*
 * Kinds of payments made through the payment gateway, compared by name with the store name of a
 * transaction or the type extra of the payment screen.
 */
package com.lannedor.mbank.enums;

public enum PayboomTransactionType {
    gift,
    GIFT_FLUTTER,
    VAMKADE
}
