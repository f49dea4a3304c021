/*
 * Dialog to choose a shortcut for the dashboard. It holds a RecommendHotView in its unfiltered
 * mode, which lists the shortcuts not yet on the dashboard. With a tile to replace, a pick takes
 * that tile's place in the stored shortcuts; without one (the add button) the caller stores it.
 * The pick then goes to the listener's onSelect; closing the dialog without one to onCancel.
 */
package com.lannedor.mbank.view.recommend

import android.content.Context
import android.view.Window
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDialog
import com.lannedor.mbank.R
import com.lannedor.mbank.databaseModel.HotShortcut
import com.lannedor.mbank.interfaces.ShortcutDialogListener
import com.lannedor.mbank.interfaces.ShortcutListener
import com.lannedor.mbank.common.TopChargeItem

class EditShortcutDialog(context: Context, @LayoutRes layout: Int, cancelable: Boolean,
                         private val listener: ShortcutDialogListener, private val toReplace: HotShortcut?) : AppCompatDialog(context) {
    private var selected = false

    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layout)
        setCancelable(cancelable)
        val hotView = findViewById<RecommendHotView>(R.id.recommendHotViewDialog)!!
        hotView.setRecommendViewListener(object : ShortcutListener {
            override fun onClick(hotShortcut: HotShortcut?) {
                if (hotShortcut == null) return
                if (toReplace != null) {
                    hotView.replace(toReplace, hotShortcut)
                }
                selected = true
                dismiss()
                listener.onSelect(hotShortcut)
            }

            override fun onLongClick(hotShortcut: HotShortcut?) {
            }

            override fun buyClick(item: TopChargeItem?) {
            }
        })
        hotView.init(false)
        setOnDismissListener {
            if (!selected) listener.onCancel()
        }
    }
}
