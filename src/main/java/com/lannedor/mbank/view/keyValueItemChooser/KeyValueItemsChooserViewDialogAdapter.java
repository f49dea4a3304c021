/*
 * Lists the ChooserModel items of KeyValueItemsChooserView by title and reports the id of the
 * tapped one to the listener handed over with the items.
 */
package com.lannedor.mbank.view.keyValueItemChooser;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.interfaces.chooserDialogListener;

import java.util.ArrayList;

public class KeyValueItemsChooserViewDialogAdapter extends RecyclerView.Adapter<KeyValueItemsChooserViewDialogAdapter.ViewHolder> {

    private final Context context;
    /**
     * The list starts empty, so no rows show before setItems.
     */
    private ArrayList<ChooserModel> items = new ArrayList<>();
    private chooserDialogListener listener;

    public KeyValueItemsChooserViewDialogAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list and listener are replaced together, and all rows are refreshed. The list is kept as
     * given, so later changes to it show only after another notify. A null list gives zero rows,
     * and a null listener leaves rows that do nothing when tapped.
     */
    public void setItems(ArrayList<ChooserModel> items, chooserDialogListener listener) {
        this.items = items;
        this.listener = listener;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        // 16dp is converted to pixels, so density 2.0 gives 32 px on every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChooserModel item = items.get(position);
        holder.textView.setText(item.getTitle());
        // The handler captures the item bound here, not the position, so a tap reports the id of
        // the item this row was last bound to.
        holder.textView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelect(item.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, possible after setItems(null, ...), counts as zero rows.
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
