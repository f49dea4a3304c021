/*
 * Tips of the day for TipOfDayView's horizontal pager: each page shows a tip's title and text, a
 * tap on the page goes to the press listener and the "got it" button to the delete listener and takes the tip off the pager.
 */
package com.lannedor.mbank.view.tioOfDayView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * Tips stay in the list until "got it" is tapped. Removing one animates only that page away and
 * leaves the others where they are.
 */
public class TipOfDayAdapter extends RecyclerView.Adapter<TipOfDayAdapter.TipViewHolder> {

    public interface PressListener {
        void onPress(Tip tip);
    }

    public interface DeleteListener {
        void onDelete(Tip tip);
    }

    private final Context context;
    private List<Tip> tips = new ArrayList<>();
    private PressListener pressListener;
    private DeleteListener deleteListener;

    public TipOfDayAdapter(Context context) {
        this.context = context;
    }

    public void setTipOfDayView(ArrayList<Tip> tips, PressListener pressListener, DeleteListener deleteListener) {
        // A null list becomes an empty one, so getItemCount and the removal in the "got it"
        // handler never see null. A non-null list is kept by reference, so removals also change
        // the caller's list.
        this.tips = tips == null ? new ArrayList<>() : tips;
        this.pressListener = pressListener;
        this.deleteListener = deleteListener;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TipViewHolder(LayoutInflater.from(context).inflate(R.layout.tip_of_day_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TipViewHolder holder, int position) {
        Tip tip = tips.get(position);
        holder.title.setText(tip.getTitle());
        holder.description.setText(tip.getDescription());
        holder.itemView.setOnClickListener(v -> {
            // The listener fields are read at tap time. Taps on pages bound before a later
            // setTipOfDayView call go to the new listeners.
            if (pressListener != null) pressListener.onPress(tip);
        });
        holder.gotIt.setOnClickListener(v -> {
            // The delete listener is told before the tip leaves the list.
            if (deleteListener != null) deleteListener.onDelete(tip);
            // The index is looked up again at tap time instead of using the bind position. Earlier
            // removals shift the pages, so a page that was at position 3 may be at 2 by then.
            int index = tips.indexOf(tip);
            // A second tap on the same page, before its removal finishes, finds the tip already
            // gone (-1) and does nothing more.
            if (index >= 0) {
                tips.remove(index);
                notifyItemRemoved(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tips.size();
    }

    static class TipViewHolder extends RecyclerView.ViewHolder {
        final TextView title, description;
        final View gotIt;

        TipViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tip_title_text_view);
            description = itemView.findViewById(R.id.tip_description_text_view);
            gotIt = itemView.findViewById(R.id.tip_got_it_button);
        }
    }
}
