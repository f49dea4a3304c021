/*
 * The deposit a charity payment is paid from, as the charity payment request carries it.
 */
package com.lannedor.mbank.network.logic.charity.payment;

public class AccountInfo {
}
