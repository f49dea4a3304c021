/*
 * Shows an issuance-card status banner for one deposit: the view starts hidden, and `refreshState`
 * looks up the stored issuance record by deposit number and hands it to `setData`. `setData` shows
 * the record's message and, when the action key passes a character check, an action button that
 * reports back through `IListener`. `setBlockedMode` and `setExpireDateMode` overwrite the
 * banner's content directly. Both read their strings through `mContext`, so `setContext` must be
 * called first. Clicks reach the caller only after `setListener`; until then the click handlers
 * call nothing.
 */
package com.lannedor.mbank.view.issuanceCardView

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.lannedor.mbank.AppDataSource
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.component.MainActivity
import com.lannedor.mbank.core.network.service.ApiServiceDaggerIssuanceCard
import com.lannedor.mbank.databaseModel.AccountCard
import com.lannedor.mbank.databaseModel.IssuanceCard
import com.lannedor.mbank.enums.IssuanceCardReasonStatus
import com.lannedor.mbank.enums.IssuanceCardStatus
import java.util.regex.Pattern
import javax.inject.Inject

class IssuanceCardView(ctx: Context, attrs: AttributeSet) : FrameLayout(ctx, attrs) {

    @Inject
    lateinit var getApiInterface: ApiServiceDaggerIssuanceCard
    private lateinit var titleTextView: TextView
    private lateinit var descTextView: TextView
    private lateinit var buttonView: Button
    private var listener: IListener? = null
    private var mContext: Context? = null
    private var defaultButtonBackground: Drawable? = null

    init {
        val component = MBankApplication.getComponent()
        // The field is filled here from the application component rather than by injection, and
        // the `!!` throws at construction if the component returns null.
        getApiInterface = component.getApiIssuanceCard()!!
        removeAllViews()
        // Inflates the status layout as the only child of this frame; `registerWidgets` must run
        // after it so the `findViewById` lookups find the inflated views.
        View.inflate(ctx, R.layout.issuance_card_status_view, this)
        registerWidgets()
    }

    interface IListener {
        fun onOpenWithStatus(status:Int)
        fun onCardIssuedAndShowDialog()
        fun onOpenWithReason(reason: Int)
    }

    /**
     * Returns the key unchanged only when it holds at least one character in the ranges tested by
     * `isPersianChar`, otherwise null. For example, "OK" gives null, which hides the button in
     * `setData`.
     */
    private fun getActionText(actionKey: String?): String? {
        if(actionKey==null)
            return null
        if (!isPersianChar(actionKey)) return null
        return actionKey
    }

    /**
     * `find` succeeds if any single character anywhere in the string falls in one of the listed
     * Unicode ranges, so mixed text with just one such character passes.
     */
    private fun isPersianChar(str: String): Boolean {
        val p = Pattern.compile("[\u0600-\u06ff\u0750-\u077f\u0590-\u05ff\ufe70-\ufeff]")
        val m = p.matcher(str)
        return m.find()
    }

    private fun registerWidgets() {
        // The banner stays hidden until `setData` or one of the mode methods makes it visible.
        visibility = View.GONE
        titleTextView = findViewById(R.id.issuance_card_status_title)
        descTextView = findViewById(R.id.issuance_card_status_desc)
        buttonView = findViewById(R.id.issuance_card_status_navigate_btn)
        defaultButtonBackground = buttonView.background
    }

    /**
     * A null record or a null status returns without touching visibility, so the previous state
     * stays on screen. Any exception is printed and swallowed, which can leave the widgets partly
     * updated.
     */
    private fun setData(issuanceCard: IssuanceCard?) {
        try {
            if (issuanceCard?.status != null) {
                visibility = View.GONE
                // An empty or null message keeps the banner hidden even when a status is present.
                if (showWidgetByMessage(issuanceCard.message)) {
                    visibility = View.VISIBLE
                    descTextView.text = issuanceCard.message
                    // When the key is null, empty or fails the character check, only the message
                    // is shown, with no button.
                    if (getActionText(issuanceCard.actionKey)==null||getActionText(issuanceCard.actionKey)!!.isEmpty()){
                        buttonView.visibility=View.GONE
                    }else {
                        buttonView.text = getActionText(issuanceCard.actionKey)
                        buttonView.visibility = View.VISIBLE
                        // An issued card gets the dialog callback and the primary round
                        // background. Every other status passes its status value to
                        // `onOpenWithStatus`.
                        if (issuanceCard.status==IssuanceCardStatus.ISSUED_CARD.value){
                            buttonView.setOnClickListener { listener?.onCardIssuedAndShowDialog() }
                            buttonView.setBackgroundResource(R.drawable.btn_round_circular_primary)
                        }else {
                            buttonView.setOnClickListener { listener?.onOpenWithStatus(issuanceCard.status!!) }
                            buttonView.background = defaultButtonBackground
                        }
                    }
                }
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }

    }

    private fun showWidget(status: Int?): Boolean {
        if (status == null)
            return false
        return !(status == IssuanceCardStatus.HAS_FIRST_PASSWORD.value || status == IssuanceCardStatus.HAS_SECOND_PASSWORD.value ||
                status == IssuanceCardStatus.COMPLETING.value || status == IssuanceCardStatus.CANCELED.value)
    }

    private fun showWidgetByMessage(message: String?): Boolean {
        return !(message == null || message.isEmpty())
    }

    /**
     * Returns without any change while the app is locked or the issuance feature flag is off, so
     * the banner keeps whatever it last showed.
     */
    fun refreshState(accountCard: AccountCard) {
        if (MainActivity.appLocked) return
        if(!resources.getBoolean(R.bool.issuance_card)) return
            setData(AppDataSource.getInstance().getIssuanceCardByByDepositNum(accountCard.depositNumber))
    }

    /**
     * Hides the button and shows the blocked text in red. `mContext!!` throws if `setContext` was
     * not called first.
     */
    fun setBlockedMode() {
        visibility = View.VISIBLE
        buttonView.visibility = View.GONE
        descTextView.text = mContext?.resources?.getString(R.string.card_be_blocked)
        descTextView.setTextColor(mContext?.resources!!.getColor(R.color.fade_color_gray_range))
        descTextView.setTextColor(mContext!!.resources.getColor(R.color.red))
    }

    fun setContext(context: Context) {
        mContext = context
    }

    /**
     * With `showAction` true, the button is shown with the re-issuance label and reports
     * `EXPIRED_DATE` to `onOpenWithReason`, and the text is `card_be_expired`. With false, the
     * button is hidden and the text is `card_is_expired_desc`. Without a context, both texts
     * become null.
     */
    fun setExpireDateMode(showAction: Boolean) {
        visibility = View.VISIBLE
        buttonView.setText(mContext?.resources?.getString(R.string.re_issuance_request))
        buttonView.setOnClickListener { listener?.onOpenWithReason(IssuanceCardReasonStatus.EXPIRED_DATE.value) }
        buttonView.visibility = if (showAction) View.VISIBLE else View.GONE
        val expireText = if (showAction) mContext?.resources?.getString(R.string.card_be_expired)
        else mContext?.resources?.getString(R.string.card_is_expired_desc)
        descTextView.text = expireText
    }

    fun setListener(listener: IListener) {
        this.listener = listener
    }

}
