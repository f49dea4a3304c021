/*
 * A check box whose constructors all apply the application's NORMAL typeface. In the layout editor
 * the typeface lookup is skipped, and the preview keeps the default font.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.enums.FontType;

public class CustomCheckBox extends AppCompatCheckBox {

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomCheckBox(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Edit-mode previews return before the application typeface lookup.
        if (isInEditMode())
            return;
        setTypeface(MBankApplication.getTypeFace(FontType.NORMAL));
    }

}
