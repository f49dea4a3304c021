/*
 * Hosts a swipe-to-pay button for a mobile top-up or internet package purchase and switches it
 * between swipe, loading, failure and receipt modes. The host must call setInitialData first,
 * because that call looks up the child views. It then calls setTopCharge or setTopInternet, which
 * show the swipe button, fill its label and operator colours, and wire the listeners. A completed
 * swipe starts ChargeInternetUtil.buy, and that purchase's callbacks drive changeUiState. The last
 * successful transaction id stays in a field so the receipt button can open it later.
 */
package com.lannedor.mbank.view.top.charge.net.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lannedor.mbank.R
import com.lannedor.mbank.common.TopChargeItem
import com.lannedor.mbank.component.AppPageFragment
import com.lannedor.mbank.fragment.chargeInternet.ChargeInternetUtil
import com.lannedor.mbank.util.OperatorUtil
import com.lannedor.mbank.util.PaymentUtil
import com.lannedor.mbank.util.StringUtil
import com.lannedor.mbank.util.transaction.HesabetUtil
import com.lannedor.mbank.view.top.charge.net.view.swipebtn.SwipeButton

class ChargeInternetSwipeView : FrameLayout {

    private var ctx: Context? = null
    /**
     * Only one of topCharge and topInternet is normally filled, by whichever setter the host
     * calls, and the other keeps its previous value.
     */
    private var topCharge: TopChargeItem? = null
    private var topInternet: TopChargeItem? = null
    private var activity: Activity? = null
    private var fagment: AppPageFragment? = null

    constructor(context: Context) : super(context) {
        ctx = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        ctx = context
        init()
    }

    private fun init() {
        // Inflating with this as the root attaches the layout's views as children of this
        // FrameLayout, so the findViewById lookups in registerWidget search inside them.
        inflate(context, R.layout.charge_internet_swipe_view, this)

        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, 0, 0, 0)

        this.layoutParams = layoutParams
    }

    /*
    Swipe View Widget
     */
    private var swipeBtn: SwipeButton? = null
    private var swipeLoadingMode: View? = null
    private var swipeFailureMode: View? = null
    private var swipeReceiptMode: View? = null
    private var tvFailure: TextView? = null
    private var failureReturnBtn: View? = null
    private var openReceiptBtn: View? = null

    // variable to save last succeed operation
    private var lastTransactionId: Long = 0

    /**
     * Every field assigned here stays null until this runs, so the setters and listeners depend on
     * setInitialData having been called first.
     */
    private fun registerWidget() {
        this.swipeLoadingMode = findViewById(R.id.swipe_loading)
        this.swipeFailureMode = findViewById(R.id.swipe_failure)
        this.tvFailure = findViewById(R.id.tv_text_failure)
        this.swipeReceiptMode = findViewById(R.id.swipe_success_receipt)
        this.failureReturnBtn = findViewById(R.id.failure_icon_return)
        this.openReceiptBtn = findViewById(R.id.success_open_receipt)
        this.swipeBtn = findViewById(R.id.top_charge_swipe_btn)
    }

    /**
     * Each call replaces the previous listeners, so the most recently set item is the one bought
     * on the next swipe.
     */
    private fun setListenerActions(topChargeOrInternet: TopChargeItem) {

        this.swipeBtn?.setOnStateChangeListener { active ->
            if (active)
                // Only the swipe to the active state buys, and going back to inactive does nothing
                // here. The callbacks run the UI through loading, then either failure with a
                // message or receipt mode.
                ChargeInternetUtil.buy(topChargeOrInternet, fagment!!, object : PaymentUtil.SwipeWidgetListener {
                    override fun changeSwipeUiToFailureMode(message: String) {
                        changeUiState(showSwipeFailureMode = true)
                        tvFailure!!.setText(message)
                    }

                    override fun changeSwipeUiToLoadingMode() = changeUiState(showSwipeLoadingMode = true)

                    override fun changeSwipeUiToReceiptMode(transactionId: Long) {
                        changeUiState(showSwipeReceiptMode = true)
                        // Keeps the id for the receipt button. It starts at 0, which the receipt
                        // handler treats as no receipt yet.
                        lastTransactionId = transactionId
                    }
                })
        }

        this.failureReturnBtn?.setOnClickListener {
            // Puts the swipe button back in its inactive state so the user can swipe again to
            // retry.
            this.swipeBtn?.toggleState()
            changeUiState(showSwipe = true)
        }

        this.openReceiptBtn?.setOnClickListener { _ ->
            if (lastTransactionId > 0) {
                this.swipeBtn?.toggleState()
                HesabetUtil.openReceipt(activity!!, lastTransactionId)
            }
        }

    }

    private fun setSwipeUi(chargeOrInternet: TopChargeItem) {

        val operatorName = chargeOrInternet.operator
        val operatorType = OperatorUtil.getOperatorCodeFromName(operatorName)
        // Picks matching drawables for the loading view and for the swipe trail, button and
        // sliding thumb from the operator code.
        when (operatorType) {
            // Irancell
            0 -> {
                this.swipeLoadingMode!!.background = ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_swipe_irancell_button)!!
                this.swipeBtn!!.trailBackground = ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_swipe_irancell_button)!!
                this.swipeBtn!!.buttonBackground = ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_swipe_irancell_button)!!
                this.swipeBtn!!.slidingButtonBackground = ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_swipe_irancell_button_alpha)!!
            }
            // MCI
            1 -> {
                this.swipeLoadingMode!!.background = ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_swipe_mci_button)!!
                this.swipeBtn!!.trailBackground = ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_swipe_mci_button)!!
                this.swipeBtn!!.buttonBackground = ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_swipe_mci_button)!!
                this.swipeBtn!!.slidingButtonBackground = ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_swipe_mci_button_alpha)!!
            }
            // Rightel
            2 -> {
                this.swipeBtn!!.trailBackground = ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_swipe_rightel_button)!!
                this.swipeBtn!!.buttonBackground = ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_swipe_rightel_button)!!
                this.swipeLoadingMode!!.background = ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_swipe_rightel_button)!!
                this.swipeBtn!!.slidingButtonBackground = ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_swipe_rightel_button_alpha)!!
            }
            else -> {
                // For unrecognised codes only the trail is changed, so the other backgrounds keep
                // whatever they showed before.
                this.swipeBtn!!.trailBackground = ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_swipe_irancell_button)!!
            }
        }

    }

    /**
     * Exactly one mode is shown: all four children are hidden, then the first true flag in the
     * order swipe, loading, failure, receipt is made visible. If no flag is true, the container is
     * visible but every mode stays hidden.
     */
    fun changeUiState(showSwipe: Boolean = false, showSwipeFailureMode: Boolean = false, showSwipeLoadingMode: Boolean = false, showSwipeReceiptMode: Boolean = false) {

        // The container may have been hidden by setInitialData, so every state change makes it
        // visible again.
        SwipeView@ this.setVisibility(View.VISIBLE)

        this.swipeFailureMode?.visibility = View.GONE
        this.swipeBtn?.visibility = View.GONE
        this.swipeLoadingMode?.visibility = View.GONE
        this.swipeReceiptMode?.visibility = View.GONE

        when {
            showSwipe -> this.swipeBtn?.visibility = View.VISIBLE
            showSwipeLoadingMode -> this.swipeLoadingMode?.visibility = View.VISIBLE
            showSwipeFailureMode -> this.swipeFailureMode?.visibility = View.VISIBLE
            showSwipeReceiptMode -> this.swipeReceiptMode?.visibility = View.VISIBLE
        }

    }

    fun setDataCharge() {

        if (topCharge != null) {
            val beforeLabel = resources.getString(R.string.charge)
            // The amount is negated before formatting, so a stored -5000 is shown as the formatted
            // value of 5000 after the charge label.
            val label = beforeLabel + " " + StringUtil.getFormatAmount(topCharge!!.amount * -1).toString()
            this.swipeBtn?.setText(label)
            swipeBtn!!.setSubText(topCharge?.phoneNumber)
            setSwipeUi(topCharge!!)
        }

    }

    fun setDataInternet() {
        val beforeLabel = resources.getString(R.string.pack) + " "
        var label = beforeLabel + StringUtil.getTrafficTextForInternetPkg(context, topInternet?.internetPkgTraffic)
        // This falls back to the package name when the traffic text holds the word null, or when
        // the trimmed label is just the pack word. For example, an empty traffic text leaves "pack
        // " as the label, which trims to the pack string and triggers the fallback if a name
        // exists.
        if (label.contains("null") || label.trim() == resources.getString(R.string.pack)) {
            if (topInternet?.internetPkgName != null)
                label = topInternet?.internetPkgName.toString()
        }
        this.swipeBtn?.setText(label)
        this.swipeBtn?.setSubText(topInternet?.phoneNumber)
        // The item must be non-null here. setTopInternet only calls this after its null check.
        setSwipeUi(topInternet!!)
    }

    /**
     * This resets the view before any item is set. It stores the activity and fragment the
     * listeners later dereference, binds the widgets, hides the whole view and returns an active
     * swipe button to inactive.
     */
    fun setInitialData(activity: Activity, f: AppPageFragment) {
        this.fagment = f
        this.activity = activity
        registerWidget()
        this@ChargeInternetSwipeView.visibility = View.GONE
        if (this.swipeBtn?.isActive!!)
            this.swipeBtn?.toggleState()
    }

    /**
     * Passing null only clears the stored item, leaving the UI and listeners as they were.
     */
    fun setTopCharge(topCharge: TopChargeItem?) {
        this.topCharge = topCharge
        if (topCharge != null) {
            changeUiState(showSwipe = true)
            setDataCharge()
            setListenerActions(topCharge)
        }
    }

    fun setTopInternet(topInternet: TopChargeItem?) {
        this.topInternet = topInternet
        if (topInternet != null) {
            changeUiState(showSwipe = true)
            setDataInternet()
            setListenerActions(topInternet)
        }
    }
}
