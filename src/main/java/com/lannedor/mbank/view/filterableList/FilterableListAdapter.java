/*
 * Shows the strings of FilterableStringListBottomSheet, one row each, with the part that matches
 * the current search query in bold. The list is the sheet's own resultList, refilled in place on
 * every search; a tap reports the row's position.
 */
package com.lannedor.mbank.view.filterableList;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FilterableListAdapter extends RecyclerView.Adapter<FilterableListAdapter.ViewHolder> {

    private final Context context;
    /**
     * The list is held as given, not copied. Changes made to it show only after the adapter is
     * notified.
     */
    private final ArrayList<String> items;
    private final FilterableAdapterListener listener;
    private String query;
    private String clearQuery;

    public FilterableListAdapter(Context context, ArrayList<String> items, FilterableAdapterListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * The raw query is marked where the item holds it, else the cleaned query; either may be
     * empty or null, which marks nothing.
     */
    public void setSearchQuery(String query, String clearQuery) {
        // Nothing is redrawn here. The new queries apply to rows bound after the next notify.
        this.query = query;
        this.clearQuery = clearQuery;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        // 16dp is converted to pixels, so density 3.0 gives 48 px of padding on every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String item = items.get(position);
        SpannableString text = new SpannableString(item);
        // The raw query is tried first, and the cleaned query only when the raw one is empty, null
        // or not in the item. For item "Main Bank", query "bank" fails because indexOf is
        // case-sensitive, then clearQuery "Bank" is found at 5, so characters 5 to 9 turn bold.
        int start = indexOf(item, query);
        int length = start >= 0 ? query.length() : 0;
        if (start < 0) {
            start = indexOf(item, clearQuery);
            length = start >= 0 ? clearQuery.length() : 0;
        }
        // Only the first match is made bold. When neither query matches, the text is set plain,
        // which also clears bold left from the holder's earlier row.
        if (start >= 0 && length > 0) {
            text.setSpan(new StyleSpan(Typeface.BOLD), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.textView.setText(text);
        // The listener is set on every bind because holders are reused for other rows.
        holder.textView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind, because rows can move
            // after binding. NO_POSITION, as for a row being removed, is ignored.
            int adapterPosition = holder.getAdapterPosition();
            if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                listener.onSelect(adapterPosition);
            }
        });
    }

    private int indexOf(String item, String part) {
        // An empty or null part returns -1 instead of 0, since String.indexOf("") is 0 and would
        // report a zero-length match at the start.
        if (TextUtils.isEmpty(part)) {
            return -1;
        }
        return item.indexOf(part);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
