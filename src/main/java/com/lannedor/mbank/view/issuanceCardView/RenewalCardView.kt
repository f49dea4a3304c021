/*
 * Decides whether to show a card-renewal banner and wires its click. `check()` scans the account
 * cards and picks the first one that is about to expire or has expired, then sets the reason and
 * text for it. It then hides the banner again when that deposit already has an issuance record
 * that is not canceled, and returns whether the banner is visible. At click time the handler
 * repeats the record lookup, so the result reflects the current data: it either opens screen 1005
 * with the deposit number or shows an info snackbar. `setContext` must come before `check`,
 * because the texts and the click both go through `mContext`.
 */
package com.lannedor.mbank.view.issuanceCardView

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lannedor.mbank.AppDataSource
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.common.AccountManager
import com.lannedor.mbank.component.BaseActivity
import com.lannedor.mbank.core.network.service.ApiServiceDaggerIssuanceCard
import com.lannedor.mbank.databaseModel.AccountCard
import com.lannedor.mbank.enums.IssuanceCardReasonStatus
import com.lannedor.mbank.enums.IssuanceCardStatus
import com.lannedor.mbank.enums.SnackType
import com.lannedor.mbank.util.AppPref
import com.lannedor.mbank.util.IssuanceCardUtil
import com.lannedor.mbank.util.SnackUtil
import javax.inject.Inject

class RenewalCardView(ctx: Context, attrs: AttributeSet) : FrameLayout(ctx, attrs) {

    @Inject
    lateinit var getApiInterface: ApiServiceDaggerIssuanceCard

    private lateinit var descTextView: TextView
    private lateinit var buttonView: View
    private lateinit var rootContainer: View
    private lateinit var splitter:View
    private var listener: IListener? = null
    private var mContext: BaseActivity? = null
    /**
     * Holds the reason value chosen by the most recent `check`, either `EXPIRE_SOON` or
     * `EXPIRED_DATE`; it stays at its last value when no card matches.
     */
    private var issuanceReason: Int = 0
    private var accountCards: List<AccountCard>? = null
    /**
     * Starts at 1 but is overwritten on every `check`, with a null list counting as 0.
     */
    private var accountCardsSize=1

    init {
        val component = MBankApplication.getComponent()
        getApiInterface = component.getApiIssuanceCard()!!
        removeAllViews()
        View.inflate(ctx, R.layout.card_renewal_view, this)
        registerWidgets()
    }

    interface IListener {
        fun onOpenWithReason(reason: Int)
    }

    private fun registerWidgets() {
        rootContainer = findViewById(R.id.renewal_card_status_view_root)
        descTextView = findViewById(R.id.renewal_card_status_desc)
        buttonView = findViewById(R.id.renewal_card_action)
        splitter=findViewById(R.id.renewal_card_splitter)
    }

    fun check(): Boolean {
        // Hidden first so every early return and every no-match path yields false.
        visibility = View.GONE

        if(!IssuanceCardUtil.getInstance().isIssuanceCardEnable)
            return false
       if (! AppPref.getServicesFlag(MBankApplication.appContext.resources).isEnableCheckingCardRenewal)
           return false

        accountCards=AccountManager.getInstance().filterList(false,true,false)
        accountCardsSize=when(accountCards){
            null->0
            else->accountCards!!.size
        }
        var selectedAccountCard:AccountCard?=null
        if (accountCardsSize > 0) {
            if (accountCards != null) {
                for (card in accountCards!!) {
                    // Only non-Shetab cards with `isOnlyDepositAvailable` are considered. The
                    // expire-soon test runs before the expired test, and the loop stops at the
                    // first match, so list order decides which card wins.
                    if (!card.isShetabCard() && card.isOnlyDepositAvailable) {
                        if (card.isLessThanTenDaysToExpireCard) {
                            //expire soon
                            visibility = View.VISIBLE
                            issuanceReason = IssuanceCardReasonStatus.EXPIRE_SOON.value
                            descTextView.text = mContext?.resources?.getString(R.string.card_renewal_soon_desc)
                            selectedAccountCard =card
                            break
                        } else {
                            if (card.isExpiredCard || card.isExpireCloneFromServer) {
                                visibility = View.VISIBLE
                                issuanceReason = IssuanceCardReasonStatus.EXPIRED_DATE.value
                                descTextView.text = mContext?.resources?.getString(R.string.card_renewal_expired_desc)
                                selectedAccountCard =card
                                break
                            }
                        }
                    }
                }
            }
        }
        // Copied into a `val` so the compiler can smart-cast the captured `var` to non-null.
        val selectedAnyChild =selectedAccountCard
        if (selectedAnyChild!=null){
            val issuanceCardByDepositNum = AppDataSource.getInstance().getIssuanceCardByByDepositNum(selectedAnyChild.depositNumber)
            var canceledIssuanceCard=false
            if (issuanceCardByDepositNum!=null) {
                val compare = issuanceCardByDepositNum.status== IssuanceCardStatus.CANCELED.value
                if(compare) canceledIssuanceCard=true
            }
            // Tracing the cases: no record gives VISIBLE, a record with `CANCELED` status gives
            // VISIBLE, and any other status gives GONE.
            visibility = if(canceledIssuanceCard||issuanceCardByDepositNum==null) View.VISIBLE else View.GONE
        }
        // The listener is replaced on every `check`, even when no card was selected. In that case
        // a click does nothing because `selectedAccountCard` is null.
        rootContainer.setOnClickListener {
            if (selectedAccountCard!=null&&mContext!=null) {
                val issuanceCardByDepositNum = AppDataSource.getInstance().getIssuanceCardByByDepositNum(selectedAccountCard.depositNumber)
                var hasAndNotCanceledIssuanceCard=false
                var issuanceCardStatus:Int? =null
                if (issuanceCardByDepositNum!=null) {
                    issuanceCardStatus=issuanceCardByDepositNum.status

                    val compare = issuanceCardStatus!= IssuanceCardStatus.CANCELED.value
                    if(compare) hasAndNotCanceledIssuanceCard=true
                }
                // Reached when the deposit has no record or only a canceled one. The deposit
                // number travels under "current_clicked_deposit" to `openFragment(1005)`.
                if (issuanceCardByDepositNum==null||!hasAndNotCanceledIssuanceCard){
                    val bundle = Bundle()
                    bundle.putString("current_clicked_deposit", selectedAccountCard.depositNumber)
                    mContext?.openFragment(1005,bundle)
                    return@setOnClickListener
                }
                // Otherwise an active request already exists, so the user only gets an info
                // snackbar and no screen opens.
                SnackUtil.makeSnackBar(mContext!!, mContext!!.rootView, 0, SnackType.INFO, mContext!!.resources.getString(R.string.card_renewal_expired_has_exist_issuance_card))
            }
        }
        // True only when a card matched and its deposit had no issuance record that is not
        // canceled.
        return visibility==View.VISIBLE
    }

    fun setContext(context: BaseActivity) {
        mContext = context
    }

    fun setListener(listener: IListener) {
        this.listener = listener
    }

    /**
     * Shows or removes the splitter line; `GONE` also frees the space it takes in the layout.
     */
    fun setSplitterVisibility(ishShow: Boolean) {
        if(ishShow)
            splitter.visibility=View.VISIBLE
        else
            splitter.visibility=View.GONE
    }

}
