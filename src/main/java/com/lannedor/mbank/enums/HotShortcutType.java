/*
 * Kinds of dashboard shortcut records; HotShortcut stores the constant's name.
 */
package com.lannedor.mbank.enums;

public enum HotShortcutType {
    SHORTCUTS,
    CHARGE_PACKAGE,
    PAYBOOM
}
