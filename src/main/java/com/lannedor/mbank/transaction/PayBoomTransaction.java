/*
 * A purchase paid through the PayBoom wallet. The wallet SDK sends the payment, so this only
 * carries it to the confirmation screen and its history row.
 */
package com.lannedor.mbank.transaction;

import androidx.fragment.app.Fragment;

import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.network.BaseModel.BaseRequest;

import java.util.HashMap;

import retrofit2.Call;

public class PayBoomTransaction extends BaseTransaction {

    public PayBoomTransaction(Fragment fragment, long amount, String title, String subtitle,
                              HashMap<String, String> extraData, ImageClass image) {
        super(fragment, amount, title, subtitle, extraData, image);
    }

    @Override
    protected TransactionHistory.TransactionBuilder getHistoryBuilder() {
        return new TransactionHistory.PayBoomTransactionBuilder()
                .targetName(title);
    }

    @Override
    protected Call<?> createCall(BaseRequest.Builder builder, AccountCard source) {
        throw new UnsupportedOperationException("a PayBoom purchase is paid by the wallet SDK");
    }
}
