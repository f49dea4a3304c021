/*
 * Rows of the balance statement list: a spacer at the top (StatementModel type 3, as tall as its
 * h), one row per statement with date, amount and description, and the "more" row (type 2) that
 * asks for the next page through OnMoreButtonClicked. Credits show green and debits red. For a
 * merchant (blocked) account every statement row shows the merchant mark.
 */
package com.lannedor.mbank.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Statement;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.fragment.balanceStatement.OnMoreButtonClicked;
import com.lannedor.mbank.model.StatementModel;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class StatementRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnMoreButtonClicked {

    private static final int TYPE_MORE = 2;
    private static final int TYPE_EMPTY = 3;

    private final Activity activity;
    private List<StatementModel> statements = new ArrayList<>();
    private boolean merchantBlockAccount;

    public StatementRecyclerAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show after notifyDataSetChanged.
     */
    public void setStatementBeanClients(List<StatementModel> statements) {
        this.statements = statements;
        notifyDataSetChanged();
    }

    public void isMerchantBlockAccount(boolean merchantBlockAccount) {
        this.merchantBlockAccount = merchantBlockAccount;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return statements.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return statements.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout;
        if (viewType == TYPE_MORE)
            layout = R.layout.item_statement_more;
        else if (viewType == TYPE_EMPTY)
            layout = R.layout.item_statement_empty;
        else
            layout = R.layout.item_statement_row;
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StatementModel model = statements.get(position);
        View itemView = holder.itemView;
        if (model.getType() == TYPE_MORE) {
            itemView.setOnClickListener(v -> OnMoreButtonClicked());
        } else if (model.getType() == TYPE_EMPTY) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = model.getH();
            itemView.setLayoutParams(params);
        } else {
            Statement statement = model.getStatement();
            TextView amount = itemView.findViewById(R.id.statement_amount_text_view);
            TextView date = itemView.findViewById(R.id.statement_date_text_view);
            TextView description = itemView.findViewById(R.id.statement_desc_text_view);
            amount.setText(StringUtil.getFormatAmount(statement.getAmount(), true));
            amount.setTextColor(ContextCompat.getColor(activity, statement.getAmount() >= 0 ? R.color.green_dark : R.color.red));
            date.setText(TimeUtil.getFormattedTime(statement.getTransactionDate(), TimeShowType.SHORT_DATE));
            description.setText(statement.getDescription());
            itemView.findViewById(R.id.merchant_deposit_view).setVisibility(merchantBlockAccount ? View.VISIBLE : View.GONE);
        }
    }
}
