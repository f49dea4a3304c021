/*
 * Shows a loan instalment event (loan_detail_view): the loan number, the instalment's order, due
 * day, amount and penalty.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.databaseModel.Loan;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;

public class LoanDetailDialog extends AppCompatDialog {

    public LoanDetailDialog(Context context, @LayoutRes int layout, boolean cancelable) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        setCancelable(cancelable);
    }

    public void setLoanEvent(Event event) {
        // The event's regular event id is used as the loan's id. When no loan is found, the
        // event's track id is shown in place of the loan number.
        Loan loan = AppDataSource.getInstance().getLoan(event.getRegularEventId());
        StringBuilder text = new StringBuilder();
        text.append(getContext().getString(R.string.loan_number)).append(' ')
                .append(loan != null ? loan.getLoanNumber() : event.getTrackId());
        // Each line is the label, a space and the value, so instalment order 3 shows as the label
        // followed by " 3".
        text.append('\n').append(getContext().getString(R.string.installment_name)).append(' ').append(event.getLoanOrder());
        // The due day comes before the amount, and the penalty, when present, comes last.
        text.append('\n').append(TimeUtil.getFormattedTime(event.getExecuteDate(), TimeShowType.SHORT_DATE));
        text.append('\n').append(StringUtil.getFormatAmount(event.getAmount(), true));
        // The penalty line is added only when the penalty is above zero. It has no label and is
        // formatted like the amount, so it reads as a second amount under the first.
        if (event.getLoanPenalty() > 0)
            text.append('\n').append(StringUtil.getFormatAmount(event.getLoanPenalty(), true));
        ((TextView) findViewById(R.id.loan_detail_text)).setText(text);
    }
}
