/*
 * Font weights of the app's typeface. Layout attributes pick one by ordinal, so the order is
 * fixed: index 1 (NORMAL) is the default.
 */
package com.lannedor.mbank.enums;

public enum FontType {
    LIGHT,
    NORMAL,
    MEDIUM,
    BOLD,
    EXTRA_BOLD
}
