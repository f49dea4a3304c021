/*
 * Gives every instance, whichever constructor is used, the normal app typeface and a fixed hint
 * color.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.enums.FontType;
import com.google.android.material.textfield.TextInputEditText;

public class CustomTextInputEditText extends TextInputEditText {
    public CustomTextInputEditText(Context context) {
        super(context);
        init();
    }

    public CustomTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextInputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs after the superclass constructor, so it replaces any typeface or hint color set from
     * XML attributes.
     */
    private void init() {
        setTypeface(MBankApplication.getTypeFace(FontType.NORMAL));
        setHintTextColor(Color.parseColor("#9A9A9A"));
    }

}
