/*
 * A platform SearchView that restyles its inner query field with the app's light typeface, medium
 * text size, background, colour and search hint. Every constructor goes through init.
 */
package com.lannedor.mbank.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.SearchView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.enums.FontType

class CustomSearchView : SearchView {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    @SuppressLint("NewApi")
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // Styling is skipped in the layout editor preview.
        if (isInEditMode) {
            return
        }

        initStyle()
    }

    /**
     * Nothing changes when the typeface is null. The field is found by resolving the framework id
     * name android:id/search_src_text at runtime. The text size is set in pixels because
     * getDimension returns pixels.
     */
    private fun initStyle() {
        val typedFace = MBankApplication.getTypeFace(FontType.LIGHT)

        if (typedFace != null) {
            val searchTextView = findViewById(
                resources.getIdentifier("android:id/search_src_text", null, null)
            ) as TextView

            searchTextView.typeface = typedFace
            searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_medium))
            searchTextView.setBackgroundResource(R.drawable.card_number_background)
            searchTextView.setTextColor(ContextCompat.getColor(context, R.color.text_title))
            searchTextView.hint = resources.getString(R.string.search)
        }
    }
}
