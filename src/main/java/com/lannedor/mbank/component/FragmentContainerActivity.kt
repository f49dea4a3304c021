/*
 * Hosts one fragment picked by an int extra stored under fragmentCommand. It copies the extras
 * that fragment needs into a Bundle and hands both to openFragment. It also manages the action
 * bar: removeActionButtons adds back and mail buttons again for some request codes, and
 * dispatchActionButtonSelected routes those button ids to the visible fragment or to back
 * navigation.
 */
package com.lannedor.mbank.component

import android.os.Bundle
import com.lannedor.mbank.R
import com.lannedor.mbank.fragment.balanceStatement.BalanceFragment
import com.lannedor.mbank.view.LActionBar

class FragmentContainerActivity : BaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_main

    override fun setNotificationFromDB() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openIntentFragment()
    }

    /**
     * open Fragment by the id given in the "fragmentCommand" extra
     */
    private fun openIntentFragment() {
        // Each check reads the extra on its own. A missing extra gives 0, which matches none of
        // the checks, so nothing opens. For example, 1005 builds a bundle holding the
        // current_clicked_deposit string, which is null if absent, and opens fragment 1005.
        if (intent.getIntExtra(fragmentCommand, 0) == 1078) {
            val fragmentBundle = Bundle()
            // A missing PEOPLE_ID extra is passed on as 0.
            fragmentBundle.putLong("PEOPLE_ID", intent.getLongExtra("PEOPLE_ID", 0))
            fragmentBundle.putString(
                "Money_Transfer_Type",
                intent.getStringExtra("Money_Transfer_Type")
            )
            openFragment(1078, fragmentBundle)
        }
        if (intent.getIntExtra(fragmentCommand, 0) == 1005) {
            val fragmentBundle = Bundle()
            fragmentBundle.putString(
                "current_clicked_deposit",
                intent.getStringExtra("current_clicked_deposit")
            )
            openFragment(1005, fragmentBundle)
        }
        if (intent.getIntExtra(fragmentCommand, 0) == 1081) {
            openFragment(1081, Bundle())
        }
        if (intent.getIntExtra(fragmentCommand, 0) == 1002) {
            val fragmentBundle = Bundle()
            fragmentBundle.putBoolean(
                "filter_mode",
                intent.getBooleanExtra("filter_mode", false)
            )
            // A missing position becomes -1, and a missing filter_mode becomes false.
            fragmentBundle.putLong(
                "current_position_id",
                intent.getLongExtra("current_position_id", -1)
            )
            openFragment(1002, fragmentBundle)
        }

    }

    // action button ids: 7 is mail, 9 is back
    override fun dispatchActionButtonSelected(buttonId: Int) {
        // The base handling runs first. Id 7 does anything only while a BalanceFragment is
        // visible; with any other fragment it is ignored.
        super.dispatchActionButtonSelected(buttonId)
        val currentFragment = visibleFragment
        if (buttonId == 7 && currentFragment is BalanceFragment) {
            currentFragment.mail()
        }
        if (buttonId == 9) {
            onBackPressed()
        }

    }

    override fun removeActionButtons(reqCode: Int) {
        // After the base class removes its buttons, code 1005 gets back on the right, plus mail on
        // the left when the mail_account_flow resource is true. Code 1044 gets only back; any
        // other code gets nothing added.
        super.removeActionButtons(reqCode)
        if (reqCode == 1005) {
            addActionButton(
                "back",
                R.drawable.ic_back,
                9,
                LActionBar.ACTION_BUTTON_RIGHT
            )
            if (resources.getBoolean(R.bool.mail_account_flow))
                addActionButton(
                    "mail",
                    R.drawable.mail,
                    7,
                    LActionBar.ACTION_BUTTON_LEFT
                )
        }
        if (reqCode == 1044) {
            addActionButton(
                "back",
                R.drawable.ic_back,
                9,
                LActionBar.ACTION_BUTTON_RIGHT
            )
        }
    }

    companion object {

        /**
         * JvmField makes the key a plain static field, so Java callers read
         * FragmentContainerActivity.fragmentCommand directly.
         */
        @kotlin.jvm.JvmField
        val fragmentCommand: String = "fragment_command"
    }

}
