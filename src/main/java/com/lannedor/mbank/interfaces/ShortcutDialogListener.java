/*
 * Receives the shortcut picked in the shortcut dialog, or the news it was cancelled.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.databaseModel.HotShortcut;

public interface ShortcutDialogListener {
    void onSelect(HotShortcut hotShortcut);

    void onCancel();
}
