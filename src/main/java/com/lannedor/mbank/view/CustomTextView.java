/*
 * A text view whose typeface comes from an attribute or constructor argument, and whose size is
 * its initial size plus a FontSize offset, capped at text_size_max. With followSettingsFontSize
 * set, it registers with SettingManager and recomputes the size when that setting changes. setText
 * passes all text through CleanTextUtil.toPersianCharacters, while setHtmlText bypasses that.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.enums.FontSize;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.util.CleanTextUtil;

public class CustomTextView extends AppCompatTextView {
    public boolean followSettingsFontSize;
    private float initFontSize;
    private int fontSizeAttr;

    public CustomTextView(Context context, FontType font) {
        super(context);

        init(font);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    /**
     * fontSizeAttr is never assigned on this path, so it stays 0 and FontSize.values()[0] is used
     * instead of the setting.
     */
    private void init(FontType font) {
        initFontSize = getTextSize();

        setTypeface(MBankApplication.getTypeFace(font));

        setFontSize();

        setIncludeFontPadding(false);
    }

    private void onSettingsFontSizeChanged(FontSize size) {
        setFontSize();
    }

    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode())
            return;

        FontType font;

        // get attributes
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);

        // Attribute index 1 selects the FontType and defaults to index 1. Index 0, read below,
        // gives a FontSize index, where -1 means follow the global setting.
        font = FontType.values()[attributes.getInt(1, 1)];
        followSettingsFontSize = attributes.getBoolean(2, false);

        // set font
        setTypeface(MBankApplication.getTypeFace(font));

        // Read after the XML size is applied and before setFontSize, so each recompute adds the
        // offset to the same base size.
        initFontSize = getTextSize();

        fontSizeAttr = attributes.getInt(0, -1);

        attributes.recycle();

        setFontSize();

        setIncludeFontPadding(false);

        if (followSettingsFontSize)
            SettingManager.getInstance().addTextViewListener(this::onSettingsFontSizeChanged);

        // Forces full opacity: 0x80112233 becomes 0xff112233.
        setTextColor(getCurrentTextColor() | 0xff000000);
    }

    private void setFontSize() {
        // change text size
        FontSize fontSize = fontSizeAttr == -1 ? SettingManager.getInstance().getFontSize() : FontSize.values()[fontSizeAttr];
        // Example: a base of 40 px plus an offset of 4 gives 44 px, unless text_size_max is
        // smaller.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(initFontSize + FontSize.getDifferentSize(fontSize), getResources().getDimension(R.dimen.text_size_max)));
    }

    private void setUnicodeText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    public void setHtmlText(CharSequence text) {
        super.setText(text, BufferType.NORMAL);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null becomes an empty string so toString can be called. Exceptions from the base setText
        // are printed and leave the previous text in place.
        if (text == null) {
            text = "";
        }
        String convertText = CleanTextUtil.getInstance().toPersianCharacters(text.toString());
        try {
            super.setText(convertText, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
