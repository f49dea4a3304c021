/*
 * What the bank card view shows: the card, its bank (null to look it up from the card) and which
 * of the number, expiry date and CVV2 are masked.
 */
package com.lannedor.mbank.card;

import com.lannedor.mbank.common.BankBean;
import com.lannedor.mbank.databaseModel.AccountCard;

public class CardViewState {

    private final AccountCard accountCard;
    private final BankBean bankBean;
    private final boolean hideNumber;
    private final boolean hideExpireDate;
    private final boolean hideCvv2;

    public CardViewState(AccountCard accountCard, BankBean bankBean, boolean hideNumber, boolean hideExpireDate, boolean hideCvv2) {
        this.accountCard = accountCard;
        this.bankBean = bankBean;
        this.hideNumber = hideNumber;
        this.hideExpireDate = hideExpireDate;
        this.hideCvv2 = hideCvv2;
    }

    public AccountCard getAccountCard() {
        return accountCard;
    }

    public BankBean getBankBean() {
        return bankBean;
    }

    public boolean isHideNumber() {
        return hideNumber;
    }

    public boolean isHideExpireDate() {
        return hideExpireDate;
    }

    public boolean isHideCvv2() {
        return hideCvv2;
    }
}
