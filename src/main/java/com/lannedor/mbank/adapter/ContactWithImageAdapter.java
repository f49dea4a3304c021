/*
 * The saved people of the contact dialog as a grid: each with its photo (or the default avatar)
 * and name. A tap reports the saved person's id to the listener.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.util.ImageUtil;

import java.util.List;

public class ContactWithImageAdapter extends RecyclerView.Adapter<ContactWithImageAdapter.ViewHolder> {

    /**
     * Told the id of the saved person that was tapped.
     */
    public interface Listener {
        void onContactClicked(Long contactId);
    }

    private final Context context;
    private final List<People> people;
    private final Listener listener;

    public ContactWithImageAdapter(Context context, List<People> people, Listener listener) {
        this.context = context;
        this.people = people;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Sizes are in dp and become pixels through the screen density, truncated by the int cast:
        // at density 1.5 the padding is 12 px and the image 72 px square, at density 2 they are 16
        // px and 96 px.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER);
        int padding = (int) (8 * density);
        row.setPadding(padding, padding, padding, padding);
        // The row needs RecyclerView.LayoutParams to be an item view; it fills the cell's width
        // and is as tall as the image plus the name.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = new ImageView(context);
        int size = (int) (48 * density);
        row.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        row.addView(name);
        // The holder keeps the image and name views so binding needs no lookups.
        return new ViewHolder(row, image, name);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        People person = people.get(position);
        holder.name.setText(person.getName());
        String image = person.getImage();
        // A null or empty path, or the literal "EMPTY PATH", shows the default avatar without
        // loading anything; any other path is loaded by ImageUtil with the default avatar as its
        // fallback drawable.
        if (TextUtils.isEmpty(image) || "EMPTY PATH".equals(image))
            holder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.avatar_default));
        else
            ImageUtil.load(image, holder.image, ContextCompat.getDrawable(context, R.drawable.avatar_default), true);
        // Each bind replaces the listener of a recycled row, so a tap reports the person bound
        // last; with no listener a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onContactClicked(person.getId());
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so no row is ever bound from it.
        return people == null ? 0 : people.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(LinearLayout row, ImageView image, TextView name) {
            super(row);
            this.image = image;
            this.name = name;
        }
    }
}
