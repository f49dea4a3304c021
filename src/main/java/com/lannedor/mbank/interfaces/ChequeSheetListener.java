/*
 * Listener the cheque sheet list hands to its rows.
 */
package com.lannedor.mbank.interfaces;

public interface ChequeSheetListener {
}
