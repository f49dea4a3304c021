/*
 * Shows a club credit figure in a card that stays hidden until a credit value is ready. setData
 * chooses one of two sources from a resource flag and the bank config: a bank club queried by CIF,
 * or an SSO club queried by token. Both paths show a cached credit from AppPref if the shared save
 * time is under an hour old. Otherwise they send an async Retrofit request, and on success they
 * show the credit and store it with a new timestamp. Only the CreditResponse load overload wires
 * the button to the listener.
 */
package com.lannedor.mbank.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lannedor.mbank.R
import com.lannedor.mbank.common.AccountManager
import com.lannedor.mbank.common.AuthenticationManager
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.enums.UserStatus
import com.lannedor.mbank.interfaces.SyncCallBack
import com.lannedor.mbank.network.BankClubServiceGenerator
import com.lannedor.mbank.network.SsoClubServiceGenerator
import com.lannedor.mbank.network.request.ClubRequest
import com.lannedor.mbank.network.request.CreditResponse
import com.lannedor.mbank.network.response.ClubResponse
import com.lannedor.mbank.network.service.IClubService
import com.lannedor.mbank.util.AppPref
import com.lannedor.mbank.util.Utils
import com.lannedor.mbank.util.transaction.ClubCallback
import com.lannedor.mbank.util.transaction.ClubUtil
import retrofit2.Call
import retrofit2.Response
import kotlin.math.abs

class ClubView : FrameLayout {

    interface IListener {
        fun onOpen()
    }

    /**
     * One hour in milliseconds. A stored credit younger than this is shown with no network call.
     */
    private val interval: Long = (60 * 60 * 1000L)

    private lateinit var titleTextView: TextView
    private lateinit var buttonView: View

    /**
     * The click handler reads this when the button is tapped, so setListener may be called before
     * or after a load.
     */
    private var listener: IListener? = null

    /**
     * The layout must be inflated before registerWidgets runs, since the lateinit fields are
     * filled from the inflated children.
     */
    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) {
        removeAllViews()
        View.inflate(ctx, R.layout.widget_club, this)
        registerWidgets()
    }

    /**
     * Bank path, used only for BankUser. The check uses abs, so a save time up to an hour in the
     * future also counts as fresh. Example: saved at 10:00 and checked at 10:40 gives 40 minutes,
     * under 60, so the cached bank credit is loaded.
     */
    private fun initBankClub() {
        if (SettingManager.getInstance().userStatus != UserStatus.BankUser)
            return

        if (abs(System.currentTimeMillis() - AppPref.getClubCreditLastSaveTime()) < interval) {
            load(AppPref.getBankClubCredit())
            return
        }

        // Fall back to the CIF part of the first deposit number when no CIF is stored
        val cif = AuthenticationManager.getInstance().cif.takeUnless { it.isNullOrEmpty() } ?: AccountManager.getInstance().allDeposits.firstOrNull()?.split("-")?.let { if (it.size == 4) { it[2] } else null }
        // The deposit fallback gives a value only for numbers with exactly four dash-separated
        // parts, taking the third. Any other shape, or having no deposits, ends the method here
        // with no request.
        if (cif.isNullOrEmpty())
            return

        val request = ClubRequest()
        request.cif = cif
        BankClubServiceGenerator.getInstance().createService(IClubService::class.java).getCredit(request).enqueue(object : SyncCallBack<ClubResponse>() {
            override fun onRequestSuccess(call: Call<ClubResponse>, response: Response<ClubResponse>) {
                super.onRequestSuccess(call, response)

                // The view changes only when the body and its score are both non-null. Otherwise
                // it stays hidden, as setData left it.
                response.body()?.also {
                    it.score?.let { score ->
                        val credit = score.toInt()
                        load(credit)
                        // The timestamp is written only after a usable score, so a failed request
                        // leaves the old save time and the next setData tries again.
                        AppPref.setClubCreditLastSaveTime(System.currentTimeMillis())
                        AppPref.setBankClubCredit(credit)
                    }
                }
            }
        })
    }

    /**
     * SSO path. With no token it may store one through ClubUtil, then returns without loading any
     * credit in this call.
     */
    private fun initSsoClub() {

        val token = ClubUtil.getToken()
        if (token.isNullOrEmpty()) {
            val deviceId = Utils.getDeviceId(context)
            val userIdentifier = SettingManager.getInstance().getUserIdentifier(deviceId)
            if (userIdentifier != null) {
                val retrievePhoneNumber = SettingManager.getInstance().retrievePhoneNumber()
                ClubUtil.saveToken(context, retrievePhoneNumber, userIdentifier)
            }
            return
        }

        if (abs(System.currentTimeMillis() - AppPref.getClubCreditLastSaveTime()) < interval) {
            load(AppPref.getClubCredit())
            return
        }

        val service = SsoClubServiceGenerator.getInstance().createService(IClubService::class.java)
        // The token is non-empty here because of the earlier check, which is why the non-null
        // assertion holds.
        service.getCredit(token!!, context.packageName).enqueue(object : ClubCallback<CreditResponse>() {
            override fun onResponse(call: Call<CreditResponse>, response: Response<CreditResponse>) {
                super.onResponse(call, response)

                val body = response.body()
                if (response.isSuccessful && context != null) {
                    load(body)
                    AppPref.setClubCreditLastSaveTime(System.currentTimeMillis())
                    AppPref.setClubCredit(body)
                }
            }
        })
    }

    /**
     * Does nothing when the body or its credit is null. Otherwise it fills the title, shows the
     * view and makes the button report onOpen.
     */
    private fun load(body: CreditResponse?) {
        body?.credit?.let { credit ->
            titleTextView.text = context.getString(R.string.club_credit_parameter, credit)

            this.visibility = View.VISIBLE

            buttonView.setOnClickListener {
                listener?.onOpen()
            }
        }
    }

    private fun registerWidgets() {
        titleTextView = findViewById(R.id.title_text_view)
        buttonView = findViewById(R.id.button)
    }

    /**
     * Starts hidden, so the view becomes visible only after a load. With bank_club_enable true,
     * the bank path runs with the button hidden. With it false, the SSO path runs only when the
     * config club flag is true. In any other case the view stays GONE.
     */
    fun setData() {

        this.visibility = View.GONE

        if (!resources.getBoolean(R.bool.bank_club_enable)) {
            if (AppPref.getBankConfig()?.getServicesFlag(resources)?.clubFlag == true) {
                return initSsoClub()
            }
        } else {
            buttonView.visibility = View.GONE
            return initBankClub()
        }
    }

    fun setListener(listener: IListener) {
        this.listener = listener
    }

    /**
     * A credit of -1 leaves the view unchanged. Unlike the other overload, this one attaches no
     * click handler.
     */
    private fun load(credit: Int) {
        if (credit == -1) return

        titleTextView.text = context.getString(R.string.club_credit_parameter, credit)
        this.visibility = View.VISIBLE
    }

}
