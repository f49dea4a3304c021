/*
 * Shows a card's balance and number, optionally with scan and merchants buttons. The showActions
 * flag chooses the layout, so the XML constructor reads it before inflating. The code then looks
 * up the views. In the action layout it forwards clicks to an IKalaCardActions listener, which it
 * reads only when a click fires.
 */
package com.lannedor.mbank.view.kalaCard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.lannedor.mbank.R
import com.lannedor.mbank.databaseModel.KalaCard
import com.lannedor.mbank.util.StringUtil
import com.lannedor.mbank.view.CustomTextView

class KalaCardView : RelativeLayout {

    private lateinit var scan: View
    private lateinit var merchants: View
    private lateinit var cardNumberTextView: TextView
    private var cardBalanceTextView: CustomTextView? = null
    /**
     * Decides which layout init inflates and whether the scan and merchants views exist; it stays
     * false for the constructor that takes only a context.
     */
    private var showActions = false
    private var listener: IKalaCardActions? = null

    constructor(context: Context) : super(context) {
        init()
        registerWidget()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.KalaCardView)
        // Reads the first attribute of the KalaCardView styleable, defaulting to true; this must
        // run before init because init picks the layout from it.
        showActions = ta.getBoolean(0, true)
        ta.recycle()
        init()

        if (showActions) {
            registerWidgetActions()
            setListenerActions()
        } else {
            registerWidget()
        }
    }

    private fun init() {
        val layoutId = if (showActions) R.layout.kala_card_view_with_actions else R.layout.kala_card_view
        View.inflate(context, layoutId, this)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, 0, 0)
        layoutParams = params
    }

    private fun registerWidget() {
        cardBalanceTextView = findViewById(R.id.kala_card_balance_text_view)
        cardNumberTextView = findViewById<TextView>(R.id.kala_card_number_text_view)!!
    }

    private fun registerWidgetActions() {
        cardBalanceTextView = findViewById(R.id.kala_card_balance_text_view)
        cardNumberTextView = findViewById<TextView>(R.id.kala_card_number_text_view)!!
        scan = findViewById<View>(R.id.scan)!!
        merchants = findViewById<View>(R.id.merchants)!!
    }

    private fun setListenerActions() {
        scan.setOnClickListener { listener?.scanItemClicked() }
        merchants.setOnClickListener { listener?.merchantsItemClicked() }
    }

    fun setData(kalaCard: KalaCard) {

        // A null last balance hides the balance with INVISIBLE, so it keeps its space and the
        // card's height does not change; otherwise the balance is shown formatted as an IRR
        // amount.
        kalaCard.lastBalance?.let {
            cardBalanceTextView!!.visibility = View.VISIBLE
            cardBalanceTextView!!.text = StringUtil.getFormatAmount(it, "IRR")
        } ?: run {
            cardBalanceTextView!!.visibility = View.INVISIBLE
        }
        cardNumberTextView.text = kalaCard.nationalCode
    }


    fun setItemListener(listener: IKalaCardActions){
        this.listener = listener
    }



}
