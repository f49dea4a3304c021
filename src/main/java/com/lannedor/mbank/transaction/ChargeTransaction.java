/*
 * A top-up of a phone number: a direct charge (type_id 2) or an internet package (type_id 7),
 * bought with a top-up request from the source card or deposit. The extras carry the phone number,
 * operator, product, vendor and the package name and traffic.
 */
package com.lannedor.mbank.transaction;

import androidx.fragment.app.Fragment;

import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.TopUpRequest;
import com.lannedor.mbank.network.response.TopUpResponse;
import com.lannedor.mbank.network.service.ChargeService;

import java.util.HashMap;

import retrofit2.Call;

/**
 * The type_id extra picks which history row is saved; createCall sends the same top-up request for
 * a direct charge and for an internet package.
 */
public class ChargeTransaction extends BaseTransaction {

    public ChargeTransaction(Fragment fragment, long amount, String title, String subtitle,
                             HashMap<String, String> extraData, ImageClass image) {
        super(fragment, amount, title, subtitle, extraData, image);
    }

    /**
     * Long.parseLong throws NumberFormatException on a null string as well as on text, so a
     * missing or non-numeric people_id extra gives -1.
     */
    private long getPeopleId() {
        try {
            return Long.parseLong(extraData.get("people_id"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    protected TransactionHistory.TransactionBuilder getHistoryBuilder() {
        // This is an exact string match: only "7" picks the internet package row, and "2", null or
        // "07" all fall through to the direct charge row.
        if ("7".equals(extraData.get("type_id"))) {
            return new TransactionHistory.InternetChargeTransactionBuilder()
                    .internetPackageName(extraData.get("internet_package_name"))
                    .peopleId(getPeopleId())
                    .target(extraData.get("dest_phone_number"))
                    .targetName(extraData.get("name"))
                    .vendorId(extraData.get("service_type"));
        }
        // Boolean.valueOf is true only for the text "true" in any case, so a missing is_amazing
        // extra stores false.
        return new TransactionHistory.ChargeTransactionBuilder()
                .operator(extraData.get("operator"))
                .operatorSimType(extraData.get("sim_type"))
                .isAmazing(Boolean.valueOf(extraData.get("is_amazing")))
                .peopleId(getPeopleId())
                .productId(extraData.get("product_id"))
                .target(extraData.get("dest_phone_number"))
                .targetName(extraData.get("name"))
                .vendorId(extraData.get("service_type"));
    }

    @Override
    protected Call<?> createCall(BaseRequest.Builder builder, AccountCard source) {
        // type_id plays no part in the request; the package or charge is chosen on the server side
        // by product_id and vendor id (the service_type extra).
        TopUpRequest.Builder request = new TopUpRequest.Builder(builder)
                .amount(amount)
                .destPhoneNumber(extraData.get("dest_phone_number"))
                .productId(extraData.get("product_id"))
                .trackerId(extraData.get("ref_num"))
                .vendorId(extraData.get("service_type"));
        // A DEPOSIT type, or no type and a source with no PAN, pays by deposit number; otherwise
        // the request carries the PAN.
        if (isDeposit(source, getSourceType())) {
            request.sourceDeposit(source.getDepositNumber());
        } else {
            request.pan(source.getPan());
        }
        return ServiceGenerator.getInstance().createService(ChargeService.class).topUp(request.build());
    }

    @Override
    protected void onPaid(Object body) {
        if (body instanceof TopUpResponse) {
            // The response's tracker id becomes the row's reference number; both save calls skip a
            // null value, so a missing field leaves the row as it was.
            saveReferenceId(((TopUpResponse) body).getTrackerId());
            saveBalance(((TopUpResponse) body).getBalance());
        }
    }
}
