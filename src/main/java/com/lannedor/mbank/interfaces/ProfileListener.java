/*
 * Changes made on the profile: logout confirmed, username changed, mobile bank password changed.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.network.BaseModel.BaseRequest;

public interface ProfileListener {
    void onLogoutConfirmation();

    void onUsernameChanged(BaseRequest.Builder authenticatedBuilder, String oldUserName, String currentUserName, String currentPassword);

    void onMobileBankPasswordChanged(BaseRequest.Builder authenticatedBuilder, String oldPass, String newPass);
}
