/*
 * Keeps an amount field grouped with thousands separators while the user types: digits (Persian
 * ones too) are kept, everything else dropped, and the cursor stays at the same distance from the
 * end of the text.
 */
package com.lannedor.mbank.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lannedor.mbank.util.StringUtil;

public class CurrencyTextWatcher implements TextWatcher {

    private final EditText editText;
    private boolean editing;

    public CurrencyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editing) return;
        String digits = StringUtil.getDigitFromText(editable.toString());
        String formatted = digits.isEmpty() ? "" : StringUtil.getStringWithSeparator(StringUtil.getLongNumber(digits));
        if (formatted.equals(editable.toString())) return;
        editing = true;
        int fromEnd = editable.length() - Math.max(editText.getSelectionEnd(), 0);
        editable.replace(0, editable.length(), formatted);
        int cursor = Math.max(0, Math.min(formatted.length(), formatted.length() - fromEnd));
        editText.setSelection(cursor);
        editing = false;
    }
}
