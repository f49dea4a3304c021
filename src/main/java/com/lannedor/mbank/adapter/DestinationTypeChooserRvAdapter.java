/*
 * The destination types of the transfer page (card, deposit, IBAN, institute ...) as a grid of
 * names. A disabled type is shown dimmed and ignores taps; a tap on an enabled one marks it and
 * reports it. setDefaultItem only marks the type with that destination code.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DestinationTypeChooserRvAdapter extends RecyclerView.Adapter<DestinationTypeChooserRvAdapter.ViewHolder> {

    public interface Listener {
        void onItemClick(DestinationTypeChooserItem item);
    }

    private final Context context;
    private final List<DestinationTypeChooserItem> items;
    private final Listener listener;
    /**
     * -1 means no type is marked; otherwise it is the index into items of the type drawn bold.
     */
    private int selectedPosition = -1;

    public DestinationTypeChooserRvAdapter(Context context, List<DestinationTypeChooserItem> items, Listener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * destinationType is a destination code (DestinationTypeDescription.getDestinationType); an
     * unknown code changes nothing.
     */
    public void setDefaultItem(int destinationType) {
        // The first item whose destination code matches is marked, so with duplicate codes the
        // earlier one wins; unlike select, the listener is not told.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getDestination().getDestinationType() == destinationType) {
                selectedPosition = i;
                // A full refresh rebinds every row, so the type marked before goes back to normal
                // weight.
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * The position must be a valid index into items; the row is marked and redrawn before the
     * listener hears of it.
     */
    private void select(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemClick(items.get(position));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // 8 dp of padding: at density 3 this is 24 px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DestinationTypeChooserItem item = items.get(position);
        holder.textView.setText(item.getDestination().getDestinationTypeName());
        // A disabled type is dimmed to 40% opacity but still shown.
        holder.textView.setAlpha(item.isEnable() ? 1f : 0.4f);
        // A null typeface keeps the default font family and only switches between bold and normal
        // weight.
        holder.textView.setTypeface(null, position == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
        holder.textView.setOnClickListener(v -> {
            // The position is read at tap time, not at bind time, because rows can move;
            // NO_POSITION (a removed row or one still waiting for layout) is ignored. The enabled
            // check is also repeated here, so a type disabled after binding does not react.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION && items.get(adapterPosition).isEnable()) {
                select(adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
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
