/*
 * Hosts the registration flow by opening a RegisterFragment first. Pressing back while that
 * fragment is visible kills the process instead of going back. Notifications are turned off here:
 * the id is 0 and the DB hook is empty.
 */
package com.lannedor.mbank.component

import android.os.Bundle
import android.os.Process
import com.lannedor.mbank.R
import com.lannedor.mbank.fragment.RegisterFragment

class CompleteRegisterActivity : BaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_main

    override val notification: Int
        get() = 0

    override fun setNotificationFromDB() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        openStarterFragment()

    }

    private fun openStarterFragment() {
        startFragment(RegisterFragment())
    }

    override fun onBackPressed() {

        if (visibleFragment is RegisterFragment)
            Process.killProcess(Process.myPid())
        else
            super.onBackPressed()

    }

}
