/*
 * The kala card page (page 1068 once a kala card is stored): the first stored card with its number
 * and last balance, and two actions. Merchants shows the list of merchants that take the card.
 * Scan opens the QR scanner; what it reads (the merchant's QR text, or the merchant code typed in
 * by hand) is shown on the page.
 */
package com.lannedor.mbank.fragment.kalaCard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lannedor.mbank.R
import com.lannedor.mbank.common.AuthenticationManager
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.component.AppPageFragment
import com.lannedor.mbank.component.CustomScannerActivity
import com.lannedor.mbank.databaseModel.KalaCard
import com.lannedor.mbank.interfaces.AppCallback
import com.lannedor.mbank.interfaces.AuthenticationListener
import com.lannedor.mbank.network.BaseModel.BaseRequest
import com.lannedor.mbank.network.MicroServiceGenerator
import com.lannedor.mbank.network.kalaCard.KalaCardBalanceRequest
import com.lannedor.mbank.network.kalaCard.KalaCardBalanceResponse
import com.lannedor.mbank.network.service.StatementService
import com.lannedor.mbank.util.SnackUtil
import com.lannedor.mbank.view.kalaCard.IKalaCardActions
import com.lannedor.mbank.view.kalaCard.KalaCardView
import com.orm.SugarRecord
import retrofit2.Call
import retrofit2.Response

/**
 * A page fragment that also receives the results of the general authentication it starts in
 * refresh, so it must stay a live AuthenticationListener until onAuthenticationComplete arrives.
 */
class KalaCardFragment : AppPageFragment(), AuthenticationListener {

    private lateinit var kalaCardView: KalaCardView
    private lateinit var merchantListView: KalaCardMerchantListView
    private lateinit var scanResultTextView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_kala_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // findViewById returns a nullable view, so a layout without one of these ids fails here
        // when the view is created, not later on first use.
        kalaCardView = view.findViewById<KalaCardView>(R.id.kala_card_view)!!
        merchantListView = view.findViewById<KalaCardMerchantListView>(R.id.kala_card_merchant_list)!!
        scanResultTextView = view.findViewById<TextView>(R.id.kala_card_scan_result)!!
        // With no card stored, setData is never called and the card view shows only what its
        // layout gives it.
        SugarRecord.first(KalaCard::class.java)?.let { kalaCardView.setData(it) }
        kalaCardView.setItemListener(object : IKalaCardActions {
            override fun scanItemClicked() {
                // The scanner's answer comes back through onActivityResult under SCAN_REQUEST.
                startActivityForResult(Intent(activity, CustomScannerActivity::class.java), SCAN_REQUEST)
            }

            override fun merchantsItemClicked() {
                showMerchants()
            }
        })
    }

    /**
     * The action bar's refresh: the card's balance is asked of the bank again (after the general
     * authentication), stored and shown.
     */
    fun refresh() {
        // The outcome arrives in onAuthenticationComplete (or in one of the not-complete
        // callbacks) with KALA_CARD_REFRESH_REQUEST handed back unchanged.
        AuthenticationManager.getInstance().generalAuthentication(this, KALA_CARD_REFRESH_REQUEST)
    }

    override fun onAuthenticationComplete(requestCode: Int, builder: BaseRequest.Builder, requestId: Long) {
        // Any other request code is ignored here.
        if (requestCode != KALA_CARD_REFRESH_REQUEST) return
        // The builder from authentication carries the user's credentials; the national code from
        // the settings is added before building.
        val request = KalaCardBalanceRequest.Builder(builder)
            .nationalCode(SettingManager.getInstance().nationalCode)
            .build()
        startProgress()
        MicroServiceGenerator.getInstance().createService(StatementService::class.java)
            .getKalaCardBalance(request)
            .enqueue(object : AppCallback<KalaCardBalanceResponse>(baseActivity, "refresh_kalacard") {
                override fun onRequestSuccess(call: Call<KalaCardBalanceResponse>, response: Response<KalaCardBalanceResponse>) {
                    // Progress is ended before the body is checked, so it also stops when the
                    // reply turns out to be unusable.
                    finishProgress()
                    // The amount comes as text. A missing body, a missing amount or text that is
                    // not a whole number, such as "12.5", gives null and ends here, with nothing
                    // saved.
                    val amount = response.body()?.amount?.toLongOrNull() ?: return
                    // With no stored card the fetched balance is dropped.
                    val kalaCard = SugarRecord.first(KalaCard::class.java) ?: return
                    kalaCard.lastBalance = amount
                    kalaCard.lastUpdated = System.currentTimeMillis()
                    kalaCard.save()
                    // The reply can arrive after the fragment has left its activity; the card is
                    // saved either way, but the view is redrawn only while the fragment is added.
                    if (isAdded) kalaCardView.setData(kalaCard)
                }
            })
    }

    override fun onRegisterNotComplete(requestCode: Int, requestId: Long) {
        // Only registration not being complete is reported to the user; the card-information case
        // below does nothing.
        SnackUtil.makeRegisterNotCompleteSnackBar(this)
    }

    override fun onCardInformationNotComplete(requestCode: Int, requestId: Long) {}

    /**
     * Every merchant, with no business type, instalment, text or province filter.
     */
    private fun showMerchants() {
        // The list is made visible before its search runs.
        merchantListView.visibility = View.VISIBLE
        // The result listener ignores whether merchants were found, so the list stays shown even
        // when the search comes back empty.
        merchantListView.setFilterParam(baseActivity, "", "", "", "", object : MerchantListResultListener {
            override fun checkLisValue(hasValue: Boolean) {}
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled scan, another request code or a missing intent leaves the previous result on
        // screen.
        if (requestCode != SCAN_REQUEST || resultCode != Activity.RESULT_OK || data == null) return
        // scanResult may return null, and a TextView shows null text as empty.
        scanResultTextView.text = scanResult(data)
        scanResultTextView.visibility = View.VISIBLE
    }

    override fun initViews() {}

    override fun getFragmentID(): Int = 1068

    override fun getFragmentTitle(): CharSequence = getString(R.string.kala_card)

    override fun getFragmentSubTitle(): CharSequence? = null

    companion object {
        /**
         * The two codes differ so an activity result and an authentication result cannot be
         * mistaken for each other.
         */
        private const val SCAN_REQUEST = 6802
        private const val KALA_CARD_REFRESH_REQUEST = 6803

        /**
         * A merchant code typed in by hand wins over the scanned QR text.
         */
        @JvmStatic
        fun scanResult(data: Intent): String? {
            val code = data.getStringExtra("ScannerResultMerchantCode")
            // For example, an empty code with QR text "abc" returns "abc"; with both extras
            // missing the result is null.
            return if (!code.isNullOrEmpty()) code else data.getStringExtra("ScannerResultMerchantQR")
        }
    }
}
