/*
 * A single tappable action cell showing a label and an icon inflated from a layout. A tap reports
 * a caller-chosen integer id to the registered listener. Setters return the view itself so calls
 * can be chained, and the cell is always laid out left to right.
 */
package com.lannedor.mbank.view

import android.content.Context
import android.graphics.PorterDuff
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lannedor.mbank.R

class ContactActionPanelItems @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {

    /**
     * This is read when the cell is tapped, so it can be set before or after setAction.
     */
    private var mListener: IActionClick? = null

    interface IActionClick {
        fun onActionClick(actionId: Int)
    }

    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.contact_action_panel_items, this)
        // layoutDirection exists only from API 17. It forces left-to-right order even under a
        // right-to-left locale.
        if (Build.VERSION.SDK_INT >= 17) {
            layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
    }

    /**
     * Each call replaces the root's click handler, so only the latest actionId is reported.
     */
    fun setAction(action: String, @DrawableRes resId: Int, actionId: Int): ContactActionPanelItems {
        (findViewById(R.id.contactActionPanelItems_actionName) as CustomTextView).text = action
        (findViewById(R.id.contactActionPanelItems_actionIcon) as AppCompatImageView).setImageResource(resId)
        (findViewById(R.id.contactActionPanelItems_root) as ConstraintLayout).setOnClickListener {
            mListener?.onActionClick(actionId)
        }
        return this
    }

    fun setActionClickListener(listener: IActionClick): ContactActionPanelItems {
        mListener = listener
        return this
    }

    /**
     * Works like the simpler overload, but also tints both the label text and the icon with color,
     * applying mode to the icon.
     */
    fun setAction(action: String, @DrawableRes resId: Int, color: Int, mode: PorterDuff.Mode, actionId: Int): ContactActionPanelItems {
        (findViewById(R.id.contactActionPanelItems_actionName) as CustomTextView).text = action
        (findViewById(R.id.contactActionPanelItems_actionName) as CustomTextView).setTextColor(color)

        (findViewById(R.id.contactActionPanelItems_actionIcon) as AppCompatImageView).setImageResource(resId)
        (findViewById(R.id.contactActionPanelItems_actionIcon) as AppCompatImageView).setColorFilter(color, mode)
        (findViewById(R.id.contactActionPanelItems_root) as ConstraintLayout).setOnClickListener {
            mListener?.onActionClick(actionId)
        }
        return this
    }

}
