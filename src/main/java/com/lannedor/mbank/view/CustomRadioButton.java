/*
 * A radio button that reads a font-type index from the CustomTextView styleable and applies the
 * matching application typeface with font padding turned off. The one-argument constructor skips
 * init, so such an instance keeps the default typeface and padding.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.enums.FontType;

public class CustomRadioButton extends AppCompatRadioButton {

    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode())
            return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        int fontType = 1;
        // Index 1 of the CustomTextView styleable is used as a FontType ordinal, defaulting to 1.
        // The array is recycled as soon as the int is read.
        fontType = typedArray.getInt(1, fontType);
        typedArray.recycle();
        setTypeface(MBankApplication.getTypeFace(FontType.values()[fontType]));
        // Turns off the extra top and bottom font padding.
        setIncludeFontPadding(false);
    }

}
