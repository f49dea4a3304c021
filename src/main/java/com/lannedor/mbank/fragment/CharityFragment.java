/*
 * The charity page (1038): the user's donations as the history keeps them (transaction type 4),
 * newest first, each with the project's name, the amount and the date. The code holds no charity
 * list or donation service (CharityTransaction leaves the payment to this page, and the card and
 * account parts of CharityPaymentRequest carry no fields), so the page lists and pays nothing else.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannedor.mbank.R;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class CharityFragment extends AppPageFragment {

    private static final int CHARITY_TYPE = 4;

    private LinearLayout donationList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        donationList = new LinearLayout(inflater.getContext());
        donationList.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        donationList.setPadding(padding, padding, padding, padding);
        scrollView.addView(donationList);
        return scrollView;
    }

    @Override
    public int getFragmentID() {
        return 1038;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getResource().getString(R.string.charity);
    }

    @Override
    public void initViews() {
        donationList.removeAllViews();
        List<TransactionHistory> donations = Select.from(TransactionHistory.class)
            .where(Condition.prop(TransactionHistory.TYPE_ID_COLUMN).eq(CHARITY_TYPE))
            .orderBy(TransactionHistory.DATE_COLUMN + " DESC").list();
        for (TransactionHistory donation : donations) {
            TextView row = new TextView(context);
            row.setText(donation.getTargetName() + "\n" + StringUtil.getFormatAmount(Math.abs(donation.getAmount()))
                + "  " + TimeUtil.getFormattedTime(donation.getDate(), TimeShowType.SHORT_DATE));
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            donationList.addView(row);
        }
    }
}
