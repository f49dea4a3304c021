/*
 * Taps on the dashboard shortcuts: a tap, a long tap, or buying a suggested charge.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.common.TopChargeItem;
import com.lannedor.mbank.databaseModel.HotShortcut;

public interface ShortcutListener {
    void onClick(HotShortcut hotShortcut);

    void onLongClick(HotShortcut hotShortcut);

    void buyClick(TopChargeItem item);
}
