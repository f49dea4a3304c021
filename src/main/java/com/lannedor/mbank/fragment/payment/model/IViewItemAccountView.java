/*
 * An item of the account carousel (AccountViewWidget): an account card, a kala card or the
 * add-card header.
 */
package com.lannedor.mbank.fragment.payment.model;

public interface IViewItemAccountView {
    void getName();
}
