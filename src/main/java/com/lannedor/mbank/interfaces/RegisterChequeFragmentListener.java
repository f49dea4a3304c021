/*
 * Told that a cheque was registered.
 */
package com.lannedor.mbank.interfaces;

public interface RegisterChequeFragmentListener {
    void onChequeRegistered();
}
