/*
 * An edit text that, outside the layout editor, picks its typeface from a font-type attribute,
 * records the resulting text size as a baseline and optionally scales it by the saved font-size
 * setting. It also sets a fixed grey hint colour. applyAttributes is public, so it can run again
 * after construction. Each run rereads the attributes and retakes the baseline from whatever the
 * current text size is.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.enums.FontSize;
import com.lannedor.mbank.enums.FontType;

public class CustomEditText extends AppCompatEditText {

    private float initFontSize;
    /**
     * Gates setFontSize. While it is false, the size from the layout is left untouched.
     */
    private boolean changeFontEnable = false;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    /**
     * Set Font Size by profile
     */
    private void setFontSize(){
        if(!changeFontEnable)
            return;
        FontSize fontSize = SettingManager.getInstance().getFontSize();
        // The baseline plus the settings offset is capped at text_size_max. For example, 30px plus
        // 8 with a max of 36px gives 36px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,Math.min(initFontSize+ FontSize.getDifferentSize(fontSize),getResources().getDimension(R.dimen.text_size_max)));
    }

    public void applyAttributes(Context context, AttributeSet attrs) {
            if (isInEditMode())
                return;
            TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.CustomEditText);
            int fontType = 0;
            // Index 0 of the CustomEditText styleable is used as a FontType ordinal. It defaults
            // to 0, the first constant.
            fontType = typedArray.getInt(0,fontType);
            typedArray.recycle();
            setTypeface(MBankApplication.getTypeFace(FontType.values()[fontType]));
            initFontSize = getTextSize();
            setFontSize();
            // The hint colour is parsed from a hex string on every call, so it overrides any hint
            // colour set in the layout.
            setHintTextColor(Color.parseColor("#9A9A9A"));
    }

    public void setChangeFontEnable(boolean changeFontEnable){
        this.changeFontEnable = changeFontEnable;
    }

}
