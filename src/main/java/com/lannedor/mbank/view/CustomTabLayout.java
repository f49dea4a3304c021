/*
 * Applies the app's medium typeface to the text of each tab right after it is added through either
 * addTab overload shown here.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.enums.FontType;
import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {
    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Treats the layout's first child as the holder of the tab views in tab order, so the tab's
     * position selects its view. Every direct TextView child of that view gets the typeface.
     */
    private void setFont(@NonNull Tab tab) {
        ViewGroup vg = (ViewGroup) getChildAt(0);

        ViewGroup vgTab = (ViewGroup) vg.getChildAt(tab.getPosition());
        int tabChildsCount = vgTab.getChildCount();
        for (int i = 0; i < tabChildsCount; i++) {
            View tabViewChild = vgTab.getChildAt(i);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(MBankApplication.getTypeFace(FontType.MEDIUM));
            }
        }
    }

    @Override
    public void addTab(@NonNull Tab tab) {
        // The font is applied after super.addTab, so the tab's view already exists.
        super.addTab(tab);
        setFont(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        setFont(tab);
    }
}
