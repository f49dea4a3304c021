/*
 * Lists the user's loans from LoanService.getLoanList, one row per loan with its number, status and
 * remaining amount. Tapping a row opens the loan's summary (id 1037) with its number. The action
 * bar's refresh button calls refreshLoan, which authenticates and loads the list again.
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
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.enums.LoanStatus;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.LoanListRequest;
import com.lannedor.mbank.network.response.LoanListResponse;
import com.lannedor.mbank.network.service.LoanService;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * refreshLoan asks AuthenticationManager for a session, and the manager answers through the
 * callbacks below. onAuthenticationComplete receives the request builder that the list request is
 * built on.
 */
public class LoanFragment extends AppPageFragment implements AuthenticationListener {
    /**
     * Tags this page's authentication calls; onAuthenticationComplete ignores any other code.
     */
    public static final int LOAN_LIST_REQUEST = 5701;

    private RecyclerView recyclerView;
    private TextView emptyTextView;
    /**
     * The adapter holds this same list object. Clearing and refilling it, then calling
     * notifyDataSetChanged, is how the rows get updated.
     */
    private final List<LoanListResponse.LoanBean> loans = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loan, container, false);
    }

    @Override
    public void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.loan_recycler_view);
        emptyTextView = (TextView) findViewById(R.id.loan_empty_text_view);
    }

    @Override
    public void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new TextRowAdapter<LoanListResponse.LoanBean>(loans) {
            @Override
            String text(LoanListResponse.LoanBean loan) {
                // One row shows three lines: the loan number, the status name and the remaining
                // amount, with a null remainder shown as 0.
                return loan.getLoanNumber() + "\n" + LoanStatus.getLoanStatusPersianName(loan.getStatus())
                        + "\n" + StringUtil.getFormatAmount(loan.getLoanRemainder() == null ? 0 : loan.getLoanRemainder(), true);
            }

            @Override
            void onClick(LoanListResponse.LoanBean loan) {
                Bundle bundle = new Bundle();
                bundle.putString(LoanSummaryFragment.LOAN_NUMBER_KEY, loan.getLoanNumber());
                // Opens page 1037 with the loan number under LOAN_NUMBER_KEY, the key that
                // LoanSummaryFragment.readArguments reads.
                getBaseActivity().openFragment(1037, bundle);
            }
        });
        // The list loads by itself only after registration; otherwise it stays empty until
        // refreshLoan is called.
        if (SettingManager.getInstance().isRegisterComplete())
            refreshLoan();
    }

    public void refreshLoan() {
        AuthenticationManager.getInstance().generalAuthentication(this, LOAN_LIST_REQUEST, true);
    }

    @Override
    public void onAuthenticationComplete(int requestCode, BaseRequest.Builder builder, long requestId) {
        if (!isAdded() || requestCode != LOAN_LIST_REQUEST)
            return;
        startProgressRefreshIcon();
        // The authenticated builder supplies the session fields, and length 1000 is added to it.
        LoanListRequest request = new LoanListRequest.Builder(builder).length(1000).build();
        ServiceGenerator.getInstance().createService(LoanService.class).getLoanList(request)
                .enqueue(new AppCallback<LoanListResponse>(getBaseActivity(), "get_loan_list") {
                    @Override
                    public void onRequestSuccess(Call<LoanListResponse> call, Response<LoanListResponse> response) {
                        // Progress ends before the checks, so the indicator stops even when the
                        // page is gone or the body is null.
                        finishProgress();
                        if (!isAdded() || response.body() == null)
                            return;
                        loans.clear();
                        if (response.body().getLoanBeans() != null)
                            loans.addAll(response.body().getLoanBeans());
                        // The empty message is shown exactly when the reply holds no loans,
                        // including a null loan list.
                        emptyTextView.setVisibility(loans.isEmpty() ? View.VISIBLE : View.GONE);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onRegisterNotComplete(int requestCode, long requestId) {
        // The snackbar is shown only while the page is attached.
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
        return 1018;
    }

    /**
     * A list of one-text rows (simple_text_row) over the given items; a tap hands the item on.
     */
    abstract static class TextRowAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Keeps the caller's list by reference, so each adapter's item count and rows follow that
         * list's changes.
         */
        private final List<T> items;

        TextRowAdapter(List<T> items) {
            this.items = items;
        }

        abstract String text(T item);

        /**
         * Taps do nothing unless a subclass overrides this; LoanFragment does, LoanSummaryFragment
         * does not.
         */
        void onClick(T item) {
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_text_row, parent, false);
            // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
            // onBindViewHolder casts itemView to TextView, so simple_text_row's root must be a
            // TextView.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            T item = items.get(position);
            ((TextView) holder.itemView).setText(text(item));
            // The listener is set again on every bind so that a recycled row reports its current
            // item, not an earlier one.
            holder.itemView.setOnClickListener(v -> onClick(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
