/*
 * The rows of the quick charge list: one per recent number (its contact's name, or the number,
 * the selected row highlighted, with a delete button) and a last row that adds a new number.
 * Taps go to the FastChargeViewHolderListener with the row's position. The list is shared with
 * the view that owns it, which changes it in place and calls notifyDataSetChanged.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.TopChargeItem;
import com.lannedor.mbank.interfaces.FastChargeViewHolderListener;

import java.util.List;

public class FastChargeRecyclerAdapter extends RecyclerView.Adapter<FastChargeRecyclerAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_NEW = 1;

    private final Context context;
    private final List<TopChargeItem> items;
    private final FastChargeViewHolderListener listener;

    public FastChargeRecyclerAdapter(Context context, List<TopChargeItem> items, FastChargeViewHolderListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position < size() ? TYPE_ITEM : TYPE_NEW;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        row.addView(title);
        TextView delete = new TextView(context);
        delete.setGravity(Gravity.CENTER);
        delete.setText("×");
        row.addView(delete);
        return new ViewHolder(row, title, delete);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_NEW) {
            holder.title.setText("+");
            holder.delete.setVisibility(android.view.View.GONE);
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) listener.onNewItemClick(holder.getAdapterPosition());
            });
            return;
        }
        TopChargeItem item = items.get(position);
        holder.title.setText(TextUtils.isEmpty(item.getName()) ? item.getPhoneNumber() : item.getName());
        holder.delete.setVisibility(android.view.View.VISIBLE);
        holder.itemView.setBackgroundColor(item.isSelected()
            ? ContextCompat.getColor(context, R.color.new_read_color)
            : ContextCompat.getColor(context, R.color.transparent));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onFastChargeItemClick(holder.getAdapterPosition());
        });
        holder.delete.setOnClickListener(v -> {
            if (listener != null) listener.onFastChargeDelClick(holder.getAdapterPosition());
        });
    }

    private int size() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemCount() {
        return size() + 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView delete;

        ViewHolder(LinearLayout row, TextView title, TextView delete) {
            super(row);
            this.title = title;
            this.delete = delete;
        }
    }
}
