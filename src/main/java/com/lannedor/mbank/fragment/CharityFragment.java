/*
 * The charity page (1038): the charity service's projects (the first page of CharityUtil's size),
 * each with its title, how much of its target is funded, the time left and a donation field, and
 * below them, as the list's footer, the user's donations as the history keeps them (transaction
 * type 4), newest first. A donation goes as a CharityTransaction to the confirmation and payment
 * pages and on the activity's payment path: a paid one ends on its receipt, a refusal shows the
 * charity service's message (CharityTransaction reads it).
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.network.CharityServiceGenerator;
import com.lannedor.mbank.network.logic.charity.Charity;
import com.lannedor.mbank.network.service.CharityService;
import com.lannedor.mbank.transaction.CharityTransaction;
import com.lannedor.mbank.util.CharityUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CharityFragment extends AppPageFragment {

    /**
     * History rows whose TYPE_ID_COLUMN equals this value are the ones the footer lists.
     */
    private static final int CHARITY_TYPE = 4;
    /**
     * View type of a project row. It must differ from CharityUtil.FOOTER, since onBindViewHolder
     * tests only for FOOTER and draws every other row as a project.
     */
    private static final int PROJECT = 0;

    /**
     * Shared by the network callback and the adapter. It is final and refilled in place, so the
     * adapter always reads the same list.
     */
    private final List<Charity> projects = new ArrayList<>();
    private RecyclerView projectList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built in code with no layout. The adapter is attached before any project arrives, so
        // until the response the list shows just the footer (count 0 + 1).
        projectList = new RecyclerView(inflater.getContext());
        projectList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // Spacing is given in dp through dp() so it scales with screen density.
        projectList.addItemDecoration(new CharityUtil.VerticalSpaceItemDecoration(dp(8), dp(16)));
        projectList.setAdapter(new ProjectAdapter());
        return projectList;
    }

    /**
     * Scales by the display density and truncates toward zero. For example, 8 at density 2.75
     * gives 22.0, so 22 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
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
        // Requests page CharityUtil.PAGE_NUM of size PAGE_SIZE on every initViews call.
        CharityServiceGenerator.getCharityClient(context).create(CharityService.class)
            .getProjects(CharityUtil.PAGE_NUM, CharityUtil.PAGE_SIZE)
            .enqueue(new AppCallback<List<Charity>>(activity, "charity_projects") {
                @Override
                public void onRequestSuccess(Call<List<Charity>> call, Response<List<Charity>> response) {
                    // Clearing before addAll replaces the list, so a repeated initViews does not
                    // duplicate projects.
                    projects.clear();
                    projects.addAll(response.body());
                    // Rebinds every row, including the footer, so the donation history is also
                    // queried again.
                    projectList.getAdapter().notifyDataSetChanged();
                }
            });
    }

    private void donate(Charity charity, EditText amountEditText) {
        // Zero or negative amounts are refused with the empty-field error and no transaction is
        // built. For example, "0" stops here.
        long amount = StringUtil.getLongNumber(amountEditText.getText().toString());
        if (amount <= 0) {
            amountEditText.setError(getString(R.string.empty_error));
            return;
        }
        // Carries the project id as target, a new reference id from Utils and the current date as
        // text into the CharityTransaction.
        HashMap<String, String> extra = new HashMap<>();
        extra.put("target_num", charity.getId());
        extra.put("ref_num", Utils.getNextTransactionRefId(context));
        extra.put("date", String.valueOf(TimeUtil.getCurrentDate()));
        CharityTransaction transaction = new CharityTransaction(this, amount, charity.getTitle(), getString(R.string.charity),
            extra, new ImageClass(R.drawable.profile_bg_white));
        // Hooks the transaction to the activity's payment call before the confirmation page
        // receives it.
        transaction.setOnPrepareCallListener(getBaseActivity().getPaymentCallReady(transaction));
        PaymentConfirmationFragment confirmation = new PaymentConfirmationFragment();
        confirmation.setTransaction(transaction);
        startFragment(confirmation);
    }

    /**
     * The projects, then one footer row with the user's donations.
     */
    private class ProjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * With 3 projects, positions 0 to 2 are PROJECT and position 3 is the footer.
         */
        @Override
        public int getItemViewType(int position) {
            return position < projects.size() ? PROJECT : CharityUtil.FOOTER;
        }

        @Override
        public int getItemCount() {
            // The extra item is the footer row, present even when there are no projects.
            return projects.size() + 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every view type gets the same empty vertical LinearLayout; all content is added in
            // onBindViewHolder.
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LinearLayout row = (LinearLayout) holder.itemView;
            // Recycled rows still hold the children of their last binding, for instance a
            // project's field in a row now used as the footer, so they are emptied first.
            row.removeAllViews();
            if (getItemViewType(position) == CharityUtil.FOOTER) {
                // Reads the local database on the calling thread at each footer bind, ordered by
                // DATE_COLUMN descending.
                List<TransactionHistory> donations = Select.from(TransactionHistory.class)
                    .where(Condition.prop(TransactionHistory.TYPE_ID_COLUMN).eq(CHARITY_TYPE))
                    .orderBy(TransactionHistory.DATE_COLUMN + " DESC").list();
                for (TransactionHistory donation : donations) {
                    TextView text = new TextView(row.getContext());
                    // Math.abs shows the size of the amount whatever its sign, so -50000 and 50000
                    // print alike.
                    text.setText(donation.getTargetName() + "\n" + StringUtil.getFormatAmount(Math.abs(donation.getAmount()))
                        + "  " + TimeUtil.getFormattedTime(donation.getDate(), TimeShowType.SHORT_DATE));
                    text.setPadding(dp(8), dp(8), dp(8), dp(8));
                    row.addView(text);
                }
                // Without this return the footer would reach projects.get(position) with position
                // equal to projects.size(), which is out of range.
                return;
            }
            Charity charity = projects.get(position);
            TextView title = new TextView(row.getContext());
            title.setText(charity.getTitle());
            row.addView(title);
            ProgressBar progress = new ProgressBar(row.getContext(), null, android.R.attr.progressBarStyleHorizontal);
            progress.setMax(100);
            // Max is 100, so the value is read as a percentage; a negative value from CharityUtil
            // is raised to 0.
            progress.setProgress(Math.max(0, CharityUtil.getInstance().getProgressVal(charity)));
            row.addView(progress);
            TextView state = new TextView(row.getContext());
            state.setText(CharityUtil.getInstance().getProgressText(row.getContext(), charity) + "  "
                + CharityUtil.getInstance().getFormattedRemainingDay(row.getContext(), charity.getRemainingDays()));
            row.addView(state);
            // A fresh field is made at each bind, so typed text is not kept when the row is bound
            // again.
            EditText amount = new EditText(row.getContext());
            amount.setHint(R.string.amount);
            amount.setInputType(InputType.TYPE_CLASS_NUMBER);
            row.addView(amount);
            Button pay = new Button(row.getContext());
            pay.setText(R.string.pay);
            // The lambda captures this row's project and field, so donate reads the amount typed
            // in this row.
            pay.setOnClickListener(v -> donate(charity, amount));
            row.addView(pay);
        }
    }
}
