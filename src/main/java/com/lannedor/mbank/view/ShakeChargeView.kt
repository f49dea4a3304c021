/*
 * A labelled on/off switch for the shake charge feature, with a help icon that opens a dialog
 * explaining it. The constructor inflates the layout, reads the two title strings from XML
 * attributes, and starts the switch off. The title always describes the next action: activateTxt
 * while off, deactivateTxt while on. Callers set the listener and the starting state through the
 * public methods, and can change visibility and both titles with visible.
 */
package com.lannedor.mbank.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.lannedor.mbank.R
import com.lannedor.mbank.view.dialogs.DetailDialog

class ShakeChargeView : FrameLayout {
    private lateinit var titleTxtView: TextView
    private lateinit var qImgView: ImageView
    private lateinit var switchCompat: SwitchCompat
    private var activateTxt: String? = null
    private var deactivateTxt: String? = null

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        inflateLayout(context)
        initAttributes(attributeSet)
        initView()
    }

    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.widget_shake_charge, this, true)
        titleTxtView = view.findViewById(R.id.shakeCharge_titleTxtView)
        qImgView = view.findViewById(R.id.shakeCharge_qImgView)
        switchCompat = view.findViewById(R.id.shakeCharge_switchCompat)
    }

    /**
     * Indexes 0 and 1 are positions in the ShakeChargeView styleable. In the layout editor nothing
     * is read, so the titles stay null until visible sets them.
     */
    private fun initAttributes(attributeSet: AttributeSet?) {
        if (attributeSet != null && !isInEditMode) {
            val a = context.obtainStyledAttributes(attributeSet, com.lannedor.mbank.R.styleable.ShakeChargeView, 0, 0)
            activateTxt = a.getString(0)
            deactivateTxt = a.getString(1)
            a.recycle()
        }
    }

    private fun initView() {
        switchCompatIsChecked(false)
        qImgView.setOnClickListener { _ ->
            val detailDialog = DetailDialog(context, R.layout.detail_view, true)
            val title = context.getString(R.string.shake_charge)
            val body = context.getString(R.string.shake_charge_body)
            detailDialog.setData(title, body)
            detailDialog.show()
        }
        setSwitchCompatListener(null)
    }

    /**
     * Replaces any earlier listener. The title still updates when the listener is null, and the
     * callback also runs when the checked state is changed in code, such as through
     * switchCompatIsChecked.
     */
    fun setSwitchCompatListener(listener: IShakeChargeViewListener?) {
        switchCompat.setOnCheckedChangeListener { _, b ->
            changeTitleText()
            if (b) {
                listener?.onActivate()
            } else {
                listener?.onDeactivate()
            }
        }
    }

    /**
     * The same, with the switch and its new state handed to the callback.
     */
    fun setSwitchCompatListener(listener: (CompoundButton, Boolean) -> Unit) {
        switchCompat.setOnCheckedChangeListener { button, b ->
            changeTitleText()
            listener(button, b)
        }
    }

    /**
     * Called before any listener is set in initView, so the starting state gives no callback.
     */
    fun switchCompatIsChecked(isChecked: Boolean) {
        switchCompat.isChecked = isChecked
        changeTitleText()
    }

    private fun changeTitleText() {
        titleTxtView.text = if (switchCompat.isChecked) {
            deactivateTxt
        } else {
            activateTxt
        }
    }

    /**
     * Changes the titles and redraws the current one; the switch state is left unchanged.
     */
    fun visible(visible: Int, activateTxt: String, deactivateTxt: String) {
        this.visibility = visible
        this.activateTxt = activateTxt
        this.deactivateTxt = deactivateTxt
        changeTitleText()
    }

    interface IShakeChargeViewListener {
        fun onActivate()
        fun onDeactivate()
    }
}
