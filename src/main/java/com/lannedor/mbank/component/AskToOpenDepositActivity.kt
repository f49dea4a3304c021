/*
 * Asks whether the user wants to open a deposit. On yes, if the agreement still needs accepting,
 * AgreementActivity is started for a result with JustFinish set. A RESULT_OK reply then reruns
 * mainAction, which now finds the rules accepted and opens the deposit. On no, the wish is stored
 * as false and registration continues in CompleteRegisterActivity.
 */
package com.lannedor.mbank.component

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lannedor.mbank.R
import com.lannedor.mbank.common.AnalyticsUtil
import com.lannedor.mbank.common.OpenDepositUtil
import com.lannedor.mbank.util.AppPref
import com.lannedor.mbank.view.CustomTextView

class AskToOpenDepositActivity : AbstractActivity() {

    override fun getLayoutId() = R.layout.activity_ask_to_open_deposit

    companion object {
        /**
         * Matches the agreement result in onActivityResult.
         */
        private val REQUEST_CODE_AGREE_FOR_PAYBOOM = 102
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayout()
        setListeners()
        setActionBarVisibility(false)
    }

    override fun onStart() {
        super.onStart()
        AnalyticsUtil.trackOpenDepositRecommendationSeen()
    }

    private fun initLayout() {
        findViewById<CustomTextView>(R.id.txtTitle).text =
            getString(R.string.open_deposit_in_bank_parameter_recommendation_title, getString(R.string.bank_name))
        // Prepares the Flutter engine before the user taps yes, so OpenDepositUtil.openDeposit can
        // use it.
        OpenDepositUtil.initFlutterEngine(applicationContext)
    }

    fun setListeners() {
        findViewById<View>(R.id.yes).setOnClickListener {
            mainAction()
        }
        findViewById<View>(R.id.no).setOnClickListener {
            alternativeAction()
        }
    }

    private fun alternativeAction() {
        AppPref.setWishToOpenDeposit(false)
        startActivity(Intent(this, CompleteRegisterActivity::class.java))
        finish()
    }

    private fun mainAction() {
        // This check runs again after the agreement returns. Because acceptance stores the last
        // available version, the second pass takes the else branch.
        if (AgreementActivity.shouldShowAppRules()) {
            openAgreementForPayboomAndOpenDeposit()
        } else {
            AnalyticsUtil.trackOpenDepositEntering()
            OpenDepositUtil.openDeposit(this)
            finish()
        }
    }

    private fun openAgreementForPayboomAndOpenDeposit() {
        AnalyticsUtil.trackOpenDepositAgreement()
        val intent = Intent(this, AgreementActivity::class.java)
        // Same key as AgreementActivity.EXTRA_JUST_FINISH. It keeps AgreementActivity from
        // launching the password or main screen, so it only returns its result here.
        intent.putExtra("JustFinish", true)
        startActivityForResult(intent, REQUEST_CODE_AGREE_FOR_PAYBOOM)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_AGREE_FOR_PAYBOOM) {
            // Any other result, such as leaving the agreement screen without accepting, leaves
            // this screen open with nothing done.
            if (resultCode == Activity.RESULT_OK) {
                mainAction()
            }
        }
    }

}
