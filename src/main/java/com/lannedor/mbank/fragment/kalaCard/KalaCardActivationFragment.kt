/*
 * The kala card page while no kala card is stored (page 1068). The user confirms with the general
 * authentication; the card of the user's national code is asked for its balance, and a card that
 * answers is stored with that balance and the kala card page opens.
 */
package com.lannedor.mbank.fragment.kalaCard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lannedor.mbank.R
import com.lannedor.mbank.common.AuthenticationManager
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.component.AppPageFragment
import com.lannedor.mbank.databaseModel.KalaCard
import com.lannedor.mbank.interfaces.AppCallback
import com.lannedor.mbank.interfaces.AuthenticationListener
import com.lannedor.mbank.network.BaseModel.BaseRequest
import com.lannedor.mbank.network.MicroServiceGenerator
import com.lannedor.mbank.network.kalaCard.KalaCardBalanceRequest
import com.lannedor.mbank.network.kalaCard.KalaCardBalanceResponse
import com.lannedor.mbank.network.service.StatementService
import com.lannedor.mbank.util.SnackUtil
import com.lannedor.mbank.enums.SnackType
import retrofit2.Call
import retrofit2.Response

class KalaCardActivationFragment : AppPageFragment(), AuthenticationListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_kala_card_activation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(com.lannedor.mbank.bankette.R.id.commit_button)!!.setOnClickListener { refresh() }
    }

    /**
     * The commit button and the action bar's refresh: ask the bank again whether the user has a kala
     * card, after the general authentication.
     */
    fun refresh() {
        AuthenticationManager.getInstance().generalAuthentication(this, KALA_CARD_ACTIVATION_REQUEST)
    }

    override fun onAuthenticationComplete(requestCode: Int, builder: BaseRequest.Builder, requestId: Long) {
        if (requestCode != KALA_CARD_ACTIVATION_REQUEST) return
        val request = KalaCardBalanceRequest.Builder(builder)
            .nationalCode(SettingManager.getInstance().nationalCode)
            .build()
        startProgress()
        MicroServiceGenerator.getInstance().createService(StatementService::class.java)
            .getKalaCardBalance(request)
            .enqueue(object : AppCallback<KalaCardBalanceResponse>(baseActivity, "activate_kalacard") {
                override fun onRequestSuccess(call: Call<KalaCardBalanceResponse>, response: Response<KalaCardBalanceResponse>) {
                    finishProgress()
                    val amount = response.body()?.amount?.toLongOrNull()
                    if (amount == null) {
                        rootView?.let { SnackUtil.makeSnackBar(activity, it, 0, SnackType.ERROR, getString(R.string.null_response_from_server)) }
                        return
                    }
                    saveKalaCard(amount, response.body()?.currency)
                    if (isAdded)
                        startFragment(KalaCardFragment())
                }
            })
    }

    override fun onRegisterNotComplete(requestCode: Int, requestId: Long) {
        SnackUtil.makeRegisterNotCompleteSnackBar(this)
    }

    override fun onCardInformationNotComplete(requestCode: Int, requestId: Long) {}

    override fun initViews() {}

    override fun getFragmentID(): Int = 1068

    override fun getFragmentTitle(): CharSequence = getString(R.string.kala_card)

    override fun getFragmentSubTitle(): CharSequence? = null

    companion object {
        private const val KALA_CARD_ACTIVATION_REQUEST = 6801

        /**
         * Stores the user's kala card with its first balance; IRR when the bank names no currency.
         */
        @JvmStatic
        fun saveKalaCard(amount: Long, currency: String?): KalaCard {
            val kalaCard = KalaCard()
            kalaCard.currency = currency ?: "IRR"
            kalaCard.lastBalance = amount
            kalaCard.lastUpdated = System.currentTimeMillis()
            kalaCard.save()
            return kalaCard
        }
    }
}
