/*
 * Single-line numeric field with a light typeface and a length cap, configured entirely in
 * applyAttributes, which both constructors call after the parent constructor.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.enums.FontType;

public class ShebaEditText extends CustomEditText {

    public ShebaEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    public ShebaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    @Override
    public void applyAttributes(Context context, AttributeSet attrs) {
        setLines(1);
        int maxLength = 24;
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        InputFilter[] FilterArray = new InputFilter[1];
        // The cap is maxLength + 2 = 26 characters. setFilters replaces any filters set earlier
        // rather than adding to them.
        FilterArray[0] = new InputFilter.LengthFilter(maxLength+2);
        setFilters(FilterArray);
        setTypeface(MBankApplication.getTypeFace(FontType.LIGHT));
    }
}
