/*
 * A donation to a charity project (extra target_num: the project id). It is paid through the
 * charity service with a CharityPaymentRequest: from a deposit with the mobile bank user and
 * password, from a card with its PIN (or one-time password), CVV2 and expiry. The charity page
 * sends the ready call itself, so it can read the charity service's refusal.
 */
package com.lannedor.mbank.transaction;

import androidx.fragment.app.Fragment;

import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.CharityServiceGenerator;
import com.lannedor.mbank.network.logic.charity.payment.AccountInfo;
import com.lannedor.mbank.network.logic.charity.payment.CardInfo;
import com.lannedor.mbank.network.logic.charity.payment.CharityPaymentResponse;
import com.lannedor.mbank.network.request.CharityPaymentRequest;
import com.lannedor.mbank.network.service.CharityService;
import com.lannedor.mbank.util.CharityUtil;
import com.lannedor.mbank.util.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Pays a charity project through its own client and error reading, while savePending, the row and
 * the listener flow stay those of the base class.
 */
public class CharityTransaction extends BaseTransaction {

    public CharityTransaction(Fragment fragment, long amount, String title, String subtitle,
                              HashMap<String, String> extraData, ImageClass image) {
        super(fragment, amount, title, subtitle, extraData, image);
    }

    @Override
    protected TransactionHistory.TransactionBuilder getHistoryBuilder() {
        // The project id is stored as the target and the display title as the target name, so the
        // history shows the project's name.
        return new TransactionHistory.CharityTransactionBuilder()
                .target(extraData.get("target_num"))
                .targetName(title);
    }

    @Override
    protected Call<?> createCall(BaseRequest.Builder builder, AccountCard source) {
        // Unlike the other transactions, this request does not wrap the authenticated builder; the
        // credentials are copied out of it below. fragment.getContext() must be non-null here,
        // which means the fragment is attached, for both the device id and the client.
        CharityPaymentRequest.Builder request = CharityPaymentRequest.newBuilder()
                .promoter(CharityUtil.getInstance().getPromoterName())
                .projectID(extraData.get("target_num"))
                .amount((int) amount)
                .phoneNumber(SettingManager.getInstance().getPhoneNumber())
                .deviceId(Utils.getDeviceId(fragment.getContext()));
        // On the deposit path the mobile bank username and password go with the deposit number; on
        // the card path the PAN, PIN, CVV2 and expiry go instead.
        if (isDeposit(source, getSourceType())) {
            request.holderType(CharityUtil.ACCOUNT)
                    .accountInfo(new AccountInfo(source.getDepositNumber(), builder.getUsername(), builder.getPassword()));
        } else {
            request.holderType(CharityUtil.CARD)
                    .cardInfo(new CardInfo(source.getPan(), builder.getPin(), builder.getCvv2(), builder.getExpireDate()));
        }
        // The call is made on the charity client built from the fragment's context, not on
        // ServiceGenerator, so the base send path reaches a different server from the other
        // transactions.
        return CharityServiceGenerator.getCharityClient(fragment.getContext()).create(CharityService.class).pay(request.build());
    }

    @Override
    protected void onPaid(Object body) {
        if (body instanceof CharityPaymentResponse) {
            // The tracking code becomes the row's reference number, and the balance also updates
            // the source account's last balance.
            saveReferenceId(((CharityPaymentResponse) body).getTrackingCode());
            saveBalance(((CharityPaymentResponse) body).getBalance());
        }
    }

    @Override
    public String getErrorMessage(Response<?> response) {
        // This replaces the base reading through AppCallback: a refused reply's error body is
        // turned into a display message by CharityUtil, and failed passes that message on to
        // onFailure after it deletes the row.
        return CharityUtil.getInstance().getPaymentFailedMsg(fragment.getContext(), response.errorBody()).getDisplayMessage();
    }
}
