/*
 * Refreshes the merchant (blocked) account pattern that the deposit and balance views match
 * deposit numbers against: it is part of the remote config "MBank_Config_V2", so the config is
 * fetched again and stored as the start screen stores it. The login screen runs it for bank users
 * and whenever a new deposit of the user appears.
 */
package com.lannedor.mbank.network.kalaCard;

import com.lannedor.checkversionclient.IResponseCallback;
import com.lannedor.checkversionclient.Response;
import com.lannedor.cloud.Cloud;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.model.mBankConfig.MBankConfig;
import com.lannedor.mbank.util.SharedPreferencesUtil;

public class GetMerchantAccount {

    public GetMerchantAccount() {
        Cloud.getInstance(MBankApplication.appContext)
                .getObjectAsync("MBank_Config_V2", MBankConfig.class, new IResponseCallback<MBankConfig>() {
                    @Override
                    public void onResponse(Response<MBankConfig> response) {
                        if (response.isSuccessful() && response.body() != null)
                            SharedPreferencesUtil.saveJsonObject("MBank_Config", response.body());
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                    }
                });
    }
}
