/*
 * Shows one account number formatted by StringUtil.getFormattedPan. The layout is inflated only
 * when init is called, so the view stays empty until then.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.lannedor.mbank.R;
import com.lannedor.mbank.util.StringUtil;

public class AccountSummaryView extends LinearLayout {

    private Context context;

    public AccountSummaryView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Each call inflates the layout again into this view.
     */
    public void init(String accountNumber) {
        inflate(context, R.layout.account_summary_view, this);
        CustomTextView accountNumberTextView = findViewById(R.id.account_number_text_view);
        accountNumberTextView.setText(StringUtil.getFormattedPan(accountNumber));
    }
}
