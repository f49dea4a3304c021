/*
 * Rows of UsefulLinkView: each shows a link's title in the item layout the view chose (list row or
 * grid tile); a tap hands the link to the listener.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.core.pojo.usefulLink.UsefulLinkResponse;
import com.lannedor.mbank.interfaces.UsefulLinksViewHolderListener;

import java.util.List;

/**
 * Inflates each row from the layout resource the caller passes in, so one adapter can serve either
 * a list or a grid. Each holder looks up its title view once when it is created. Binding reads the
 * caller's list by position, and so does the item count, so the rows follow whatever that list
 * holds at each call.
 */
public class UsefulLinksAdapter extends RecyclerView.Adapter<UsefulLinksAdapter.LinkViewHolder> {
    private final Context context;
    private final List<UsefulLinkResponse> links;
    private final UsefulLinksViewHolderListener listener;
    /**
     * The layout must contain a TextView with id useful_link_title, because the holder finds its
     * title by that id.
     */
    private final int holderLayoutRes;

    public UsefulLinksAdapter(Context context, List<UsefulLinkResponse> links, UsefulLinksViewHolderListener listener, @LayoutRes int holderLayoutRes) {
        this.context = context;
        this.links = links;
        this.listener = listener;
        this.holderLayoutRes = holderLayoutRes;
    }

    @NonNull
    @Override
    public LinkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LinkViewHolder(LayoutInflater.from(context).inflate(holderLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LinkViewHolder holder, int position) {
        UsefulLinkResponse link = links.get(position);
        holder.title.setText(link.getTitle());
        // The click listener is set again on every bind because holders are reused; the lambda
        // captures this position's link, so a recycled row never reports the link it showed
        // before.
        holder.itemView.setOnClickListener(v -> listener.onLinkClicked(link));
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so changes the caller makes to it show only after
        // RecyclerView is told to refresh.
        return links.size();
    }

    static class LinkViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        LinkViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.useful_link_title);
        }
    }
}
