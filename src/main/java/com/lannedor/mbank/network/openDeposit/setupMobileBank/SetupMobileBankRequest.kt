/*
 * Request body for mobile bank setup, pairing the open deposit token with the password sent under
 * the key newPassword.
 */
package com.lannedor.mbank.network.openDeposit.setupMobileBank

import com.google.gson.annotations.SerializedName

class SetupMobileBankRequest(
    @field:SerializedName("token") var token: String,
    @field:SerializedName("newPassword") var newPassword: String
)
