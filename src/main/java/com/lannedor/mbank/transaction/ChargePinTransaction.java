/*
 * A charge PIN bought for a phone number: the request returns the PIN and its serial, which are
 * kept on the history row.
 */
package com.lannedor.mbank.transaction;

import androidx.fragment.app.Fragment;

import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.ChargePinRequest;
import com.lannedor.mbank.network.response.ChargePinResponse;
import com.lannedor.mbank.network.service.ChargeService;

import java.util.HashMap;

import retrofit2.Call;

/**
 * Charges a charge PIN purchase with a single request type for card and deposit sources; only the
 * field that names the source differs.
 */
public class ChargePinTransaction extends BaseTransaction {

    public ChargePinTransaction(Fragment fragment, long amount, String title, String subtitle,
                                HashMap<String, String> extraData, ImageClass image) {
        super(fragment, amount, title, subtitle, extraData, image);
    }

    @Override
    protected TransactionHistory.TransactionBuilder getHistoryBuilder() {
        // The service_type extra is stored as the vendor id here and sent as the vendor id in
        // createCall, so the row and the request name the same vendor.
        return new TransactionHistory.ChargePinTransactionBuilder()
                .operator(extraData.get("operator"))
                .productId(extraData.get("product_id"))
                .destPhoneNumber(extraData.get("dest_phone_number"))
                .targetName(extraData.get("name"))
                .vendorId(extraData.get("service_type"));
    }

    @Override
    protected Call<?> createCall(BaseRequest.Builder builder, AccountCard source) {
        // The amount comes from the constructor field, not from the extras; the tracker id is the
        // ref_num extra that savePending also wrote as the row's track id.
        ChargePinRequest.Builder request = new ChargePinRequest.Builder(builder)
                .amount(amount)
                .productId(extraData.get("product_id"))
                .trackerId(extraData.get("ref_num"))
                .vendorId(extraData.get("service_type"));
        // This uses the same rule as the other transactions: a DEPOSIT type, or no type and no
        // PAN, sends sourceDeposit; otherwise the card's PAN is sent.
        if (isDeposit(source, getSourceType())) {
            request.sourceDeposit(source.getDepositNumber());
        } else {
            request.pan(source.getPan());
        }
        return ServiceGenerator.getInstance().createService(ChargeService.class).chargePin(request.build());
    }

    @Override
    protected void onPaid(Object body) {
        // No base helper stores a PIN or serial, so they are written straight onto the row; this
        // response type sets no reference id.
        if (body instanceof ChargePinResponse) {
            ChargePinResponse response = (ChargePinResponse) body;
            TransactionHistory history = getHistory();
            // The row is null when no id was saved or the row has already been deleted; then only
            // the balance below is kept.
            if (history != null) {
                history.setPin(response.getPin());
                history.setSerial(response.getSerial());
                history.save();
            }
            // saveBalance checks for null by itself and also updates the source account's last
            // balance, even when the row is gone.
            saveBalance(response.getBalance());
        }
    }
}
