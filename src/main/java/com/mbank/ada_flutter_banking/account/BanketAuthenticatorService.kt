/*
 * Bound service of the app's account type: it hands the system AccountManager the binder of its
 * account authenticator.
 */
package com.mbank.ada_flutter_banking.account

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.account.BanketAccountAuthenticator

class BanketAuthenticatorService : Service() {
    private lateinit var authenticator: BanketAccountAuthenticator

    override fun onCreate() {
        super.onCreate()
        authenticator = BanketAccountAuthenticator(this)
    }

    override fun onBind(intent: Intent?): IBinder? = authenticator.iBinder
}
