/*
 * Shows one loan (id 1037, argument loan_number): its totals from LoanService.getLoanDetail and
 * one row per instalment with its date, amount and pay status. refreshLoanDetail (the action bar's
 * refresh button) authenticates and loads the detail again; the detail is also kept in AppPref.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.enums.LoanPayStatus;
import com.lannedor.mbank.enums.LoanStatus;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.LoanDetailRequest;
import com.lannedor.mbank.network.response.LoanDetailResponse;
import com.lannedor.mbank.network.service.LoanService;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Follows the same pattern as LoanFragment: refreshLoanDetail requests authentication, and
 * onAuthenticationComplete sends the detail request.
 */
public class LoanSummaryFragment extends AppPageFragment implements AuthenticationListener {
    public static final String LOAN_NUMBER_KEY = "loan_number";
    /**
     * Differs from LoanFragment's 5701, so each page acts only on its own authentication replies.
     */
    public static final int LOAN_DETAIL_REQUEST = 5702;

    private String loanNumber;
    private TextView summaryTextView;
    private RecyclerView rowsRecyclerView;
    /**
     * Shared by reference with the adapter created in initViews.
     */
    private final List<LoanDetailResponse.LoanRow> rows = new ArrayList<>();

    public LoanSummaryFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loan_summary, container, false);
    }

    @Override
    public void readArguments() {
        // Null when the page is opened without arguments or without the key; nothing is then
        // loaded.
        loanNumber = getArguments() == null ? null : getArguments().getString(LOAN_NUMBER_KEY);
    }

    @Override
    public void findViews() {
        summaryTextView = (TextView) findViewById(R.id.loan_summary_text_view);
        rowsRecyclerView = (RecyclerView) findViewById(R.id.loan_rows_recycler_view);
    }

    @Override
    public void initViews() {
        rowsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Uses LoanFragment's row adapter without an onClick override, so tapping an instalment
        // does nothing.
        rowsRecyclerView.setAdapter(new LoanFragment.TextRowAdapter<LoanDetailResponse.LoanRow>(rows) {
            @Override
            String text(LoanDetailResponse.LoanRow row) {
                // Shows the short date, then the unpaid amount (null as 0), then the pay status
                // name, for every row whether paid or not.
                return TimeUtil.getFormattedTime(row.getPayDate(), TimeShowType.SHORT_DATE) + "  "
                        + StringUtil.getFormatAmount(row.getUnpaidAmount() == null ? 0 : row.getUnpaidAmount(), true)
                        + "  " + LoanPayStatus.getPayStatusPersianName(row.getPayStatus());
            }
        });
        if (loanNumber != null)
            refreshLoanDetail();
    }

    public void refreshLoanDetail() {
        AuthenticationManager.getInstance().generalAuthentication(this, LOAN_DETAIL_REQUEST, true);
    }

    @Override
    public void onAuthenticationComplete(int requestCode, BaseRequest.Builder builder, long requestId) {
        // The null check also covers a refresh from the action bar on a page that has no loan
        // number.
        if (!isAdded() || requestCode != LOAN_DETAIL_REQUEST || loanNumber == null)
            return;
        startProgressRefreshIcon();
        // Asks for the loan's instalment rows with hasDetail 1 and length 1000.
        LoanDetailRequest request = new LoanDetailRequest.Builder(builder).loanNumber(loanNumber).hasDetail(1).length(1000).build();
        ServiceGenerator.getInstance().createService(LoanService.class).getLoanDetail(request)
                .enqueue(new AppCallback<LoanDetailResponse>(getBaseActivity(), "get_loan_detail") {
                    @Override
                    public void onRequestSuccess(Call<LoanDetailResponse> call, Response<LoanDetailResponse> response) {
                        finishProgress();
                        if (!isAdded() || response.body() == null)
                            return;
                        // The detail is saved under the loan number before it is shown, in the
                        // same store that LoanManagement writes to.
                        AppPref.saveLoanDetailToSharedPref(response.body(), loanNumber);
                        showDetail(response.body());
                    }
                });
    }

    private void showDetail(LoanDetailResponse detail) {
        // Shows the loan number, the status name, the amount, and then paid / unpaid totals, with
        // missing amounts shown as 0.
        summaryTextView.setText(getString(R.string.loan_summary_loan_number_title) + " " + loanNumber
                + "\n" + LoanStatus.getLoanStatusPersianName(detail.getState())
                + "\n" + getString(R.string.amount) + ": " + StringUtil.getFormatAmount(value(detail.getAmount()), true)
                + "\n" + StringUtil.getFormatAmount(value(detail.getTotalPaidAmount()), true)
                + " / " + StringUtil.getFormatAmount(value(detail.getTotalUnpaidAmount()), true));
        // Rows are shown in the order the server sent them; unlike LoanManagement.buildEvents,
        // nothing sorts them here.
        rows.clear();
        if (detail.getLoanRows() != null)
            rows.addAll(detail.getLoanRows());
        rowsRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private static long value(Long amount) {
        return amount == null ? 0 : amount;
    }

    @Override
    public void onRegisterNotComplete(int requestCode, long requestId) {
        if (isAdded())
            SnackUtil.makeRegisterNotCompleteSnackBar(this);
    }

    @Override
    public void onCardInformationNotComplete(int requestCode, long requestId) {
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.bank_loan);
    }

    @Override
    public int getFragmentID() {
        return 1037;
    }
}
