/*
 * A checked text view whose three constructors all apply the application's NORMAL typeface.
 * Layout-editor previews skip the lookup and keep the default typeface.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.enums.FontType;

public class CustomCheckTextView extends AppCompatCheckedTextView {


    public CustomCheckTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomCheckTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomCheckTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Returning here leaves the default typeface in previews.
        if (isInEditMode())
            return;
        setTypeface(MBankApplication.getTypeFace(FontType.NORMAL));
    }
}
