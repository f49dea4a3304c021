/*
 * A bill payment by bill id and pay id (extras bill_id, pay_id), from the source card or deposit.
 * The referral number of the paid bill becomes the row's reference id.
 */
package com.lannedor.mbank.transaction;

import androidx.fragment.app.Fragment;

import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.BillCardPaymentRequest;
import com.lannedor.mbank.network.request.BillDepositPaymentRequest;
import com.lannedor.mbank.network.response.BillPaymentResponse;
import com.lannedor.mbank.network.service.BillService;

import java.util.HashMap;

import retrofit2.Call;

/**
 * Builds a bill payment for prepareCall: the row builder comes first and is saved through
 * savePending, and createCall follows with the same extras, so the row and the request always
 * carry the same bill and pay ids.
 */
public class BillTransaction extends BaseTransaction {

    public BillTransaction(Fragment fragment, long amount, String title, String subtitle,
                           HashMap<String, String> extraData, ImageClass image) {
        super(fragment, amount, title, subtitle, extraData, image);
    }

    @Override
    protected TransactionHistory.TransactionBuilder getHistoryBuilder() {
        // A missing bill_id or pay_id extra gives null on the row and in the request alike; the
        // subtitle is also kept on the row.
        return new TransactionHistory.BillTransactionBuilder()
                .billId(extraData.get("bill_id"))
                .paymentId(extraData.get("pay_id"))
                .subTitle(subtitle);
    }

    @Override
    protected Call<?> createCall(BaseRequest.Builder builder, AccountCard source) {
        BillService service = ServiceGenerator.getInstance().createService(BillService.class);
        // The source decides the request: a DEPOSIT type, or no type and no PAN, pays by deposit
        // number; for example, a null type with a PAN set pays by card.
        if (isDeposit(source, getSourceType())) {
            // The tracker id is the ref_num extra, the same value savePending stored as the row's
            // track id and paid hands to OnSingleCallBack.
            return service.payBillByDeposit(new BillDepositPaymentRequest.Builder(builder)
                    .billId(extraData.get("bill_id"))
                    .payId(extraData.get("pay_id"))
                    .depositNumber(source.getDepositNumber())
                    .trackerId(extraData.get("ref_num"))
                    .build());
        }
        return service.payBillByCard(new BillCardPaymentRequest.Builder(builder)
                .billId(extraData.get("bill_id"))
                .payId(extraData.get("pay_id"))
                .pan(source.getPan())
                .trackerId(extraData.get("ref_num"))
                .build());
    }

    @Override
    protected void onPaid(Object body) {
        // Any other body, null included, leaves the row's reference number and balance as they
        // were; the row has still been marked DONE when the call went through send.
        if (body instanceof BillPaymentResponse) {
            saveReferenceId(((BillPaymentResponse) body).getReferralNumber());
            saveBalance(((BillPaymentResponse) body).getBalance());
        }
    }
}
