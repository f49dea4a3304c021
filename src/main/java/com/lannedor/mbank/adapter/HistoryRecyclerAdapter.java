/*
 * Rows of the transaction history lists (the history page and the last-three-transactions box):
 * each HistoryItem gets the layout of its type (transaction row, compact row, month header,
 * missing-data row or day divider) and a HistoryViewHolder binds it. Taps on transactions go to
 * the listener, which may be null.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.enums.HistoryType;
import com.lannedor.mbank.interfaces.TransactionHistoryViewHolderListener;
import com.lannedor.mbank.model.HistoryItem;
import com.lannedor.mbank.view.view_holder.HistoryViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecyclerAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

    private static final int TYPE_DAY = -1;

    private final Context context;
    private final List<HistoryItem> items;
    private final TransactionHistoryViewHolderListener listener;

    public HistoryRecyclerAdapter(Context context, ArrayList<HistoryItem> items) {
        this(context, items, null);
    }

    public HistoryRecyclerAdapter(Context context, ArrayList<HistoryItem> items, TransactionHistoryViewHolderListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Replaces the rows and redraws the list.
     */
    public void setItems(List<HistoryItem> newItems) {
        items.clear();
        if (newItems != null) items.addAll(newItems);
        notifyDataSetChanged();
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemViewType(int position) {
        HistoryType type = items.get(position).getType();
        return type == null ? TYPE_DAY : type.ordinal();
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        if (viewType == HistoryType.SIMPLE_ROW.ordinal() || viewType == HistoryType.SIMPLE_ROW_END_OF_MONTH.ordinal())
            layout = R.layout.item_history_row;
        else if (viewType == HistoryType.SIMPLE_ROW_LAST_3_TRANSACTION.ordinal() || viewType == HistoryType.SIMPLE_ROW_LAST_3_TRANSACTION_END_OF_MONTH.ordinal())
            layout = R.layout.item_history_last3;
        else if (viewType == HistoryType.MONTH_ROW.ordinal() || viewType == HistoryType.FIRST_MONTH_ROW.ordinal())
            layout = R.layout.item_history_month;
        else if (viewType == HistoryType.MISSING_DATA_ROW.ordinal())
            layout = R.layout.item_statement_empty;
        else
            layout = R.layout.item_history_day;
        return new HistoryViewHolder(this, LayoutInflater.from(context).inflate(layout, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
