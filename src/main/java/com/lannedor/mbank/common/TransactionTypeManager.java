/*
 * Singleton that names transaction types. The ids are the ones TransactionHistory's builders set:
 * 1 transfer, 2 charge, 3 bill, 4 charity, 5 loan, 6 shop, 7 internet package, 8 charge pin,
 * 9 withdrawal, 10 deposit, 11 internal transfer, 12 payboom, 13 fee, 14 ATM, 15 gift.
 * An unknown id gives "".
 */
package com.lannedor.mbank.common;

import android.util.SparseIntArray;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;

public class TransactionTypeManager {

    private static TransactionTypeManager instance;
    private final SparseIntArray names = new SparseIntArray();

    private TransactionTypeManager() {
        names.put(1, R.string.transfer);
        names.put(2, R.string.charge);
        names.put(3, R.string.external_bill_payment);
        names.put(4, R.string.charity);
        names.put(5, R.string.pay_loan_title);
        names.put(6, R.string.shop);
        names.put(7, R.string.internet_pkg);
        names.put(8, R.string.charge_pin);
        names.put(9, R.string.withdraw);
        names.put(10, R.string.deposit);
        names.put(11, R.string.internet_transfer);
        names.put(12, R.string.pay);
        names.put(13, R.string.with_tax);
        names.put(14, R.string.sms_transaction_type_atm_withdraw);
        names.put(15, R.string.gift);
    }

    public static synchronized TransactionTypeManager getInstance() {
        if (instance == null) {
            instance = new TransactionTypeManager();
        }
        return instance;
    }

    public String getTransactionName(int typeId) {
        int resId = names.get(typeId, 0);
        return resId == 0 ? "" : MBankApplication.appContext.getString(resId);
    }
}
