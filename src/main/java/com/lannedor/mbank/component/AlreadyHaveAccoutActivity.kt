/*
 * Hosts AlreadyHaveAccountFragment in the activity_main layout. AgreementActivity opens it when
 * the show_account_already_exists extra is set.
 */
package com.lannedor.mbank.component

import android.os.Bundle
import com.lannedor.mbank.R
import com.lannedor.mbank.fragment.AlreadyHaveAccountFragment

class AlreadyHaveAccoutActivity : BaseActivity() {

    override val layoutId: Int
        get() = R.layout.activity_main

    /**
     * Left empty, so this screen loads no notifications from the database.
     */
    override fun setNotificationFromDB() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openStarterFragment()
    }

    private fun openStarterFragment() {
        startFragment(AlreadyHaveAccountFragment())
    }


}
