/*
 * Base of the app's list rows: the row looks up its widgets once, when it is made, and bind fills
 * them for the item at a position.
 */
package com.lannedor.mbank.view.view_holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CustomRecycleViewHolder extends RecyclerView.ViewHolder {
    protected Context context;

    public CustomRecycleViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        registerWidgets(itemView);
    }

    public abstract void registerWidgets(View itemView);

    public abstract void bind(Object object, int position);
}
