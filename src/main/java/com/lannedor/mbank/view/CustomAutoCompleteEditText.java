/*
 * Auto-complete text field that applies the app's light typeface from MBankApplication when it is
 * created. It has only the attribute-set constructor used for layout inflation.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.enums.FontType;

public class CustomAutoCompleteEditText extends AppCompatAutoCompleteTextView {

    public CustomAutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTypeface(MBankApplication.getTypeFace(FontType.LIGHT));
    }
}
