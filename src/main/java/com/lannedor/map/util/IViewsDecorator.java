/*
 * Fonts (asset paths) and text colors of the nearby list rows and its search box. It travels in
 * the fragment's arguments, so it is Serializable.
 */
package com.lannedor.map.util;

import java.io.Serializable;

public interface IViewsDecorator extends Serializable {
    String getNameTextViewFont();

    String getAddressTextViewFont();

    String getBriefTextViewFont();

    String getSearchEditTextFont();

    int getNameTextColor();

    int getNameIconFontTextColor();

    int getAddressTextColor();

    int getAddressIconFontTextColor();

    int getBriefTextColor();

    int getSearchEditTextTextColor();

    int getSearchEditTextHintColor();
}
