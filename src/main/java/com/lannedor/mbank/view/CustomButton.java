/*
 * A button that, outside the layout editor, reads a font-type index from its styled attributes and
 * applies the matching application typeface. It then records the resulting text size as a
 * baseline. init calls setFontSize once, and that method returns without changing anything while
 * changeFontEnable is false, which is its initial value.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.enums.FontSize;
import com.lannedor.mbank.enums.FontType;

public class CustomButton extends AppCompatButton {

    /**
     * Text size in pixels, read right after the typeface is set. It is the base to which the
     * font-size offset from the settings is added.
     */
    private float initFontSize;
    private boolean changeFontEnable = false;

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode())
            return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomButton);
        int fontType = 2;
        // Index 0 of the CustomButton styleable is used as an ordinal into FontType.values(), with
        // 2 used when the attribute is absent. A value outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        fontType = typedArray.getInt(0, fontType);
        typedArray.recycle();
        setTypeface(MBankApplication.getTypeFace(FontType.values()[fontType]));
        initFontSize = getTextSize();
        setFontSize();
    }

    /**
     * Set Font Size by profile
     */
    private void setFontSize(){
        if(!changeFontEnable)
            return;
        FontSize fontSize = SettingManager.getInstance().getFontSize();
        // Adds the settings offset to the baseline and caps the sum at text_size_max. For example,
        // a baseline of 40px, an offset of 6 and a max of 44px give 44px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,Math.min(initFontSize+ FontSize.getDifferentSize(fontSize),getResources().getDimension(R.dimen.text_size_max)));
    }

    public void setChangeFontEnable(boolean changeFontEnable){
        this.changeFontEnable = changeFontEnable;
    }

}
