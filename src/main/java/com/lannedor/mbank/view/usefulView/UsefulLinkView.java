/*
 * Shows a list of useful links in a RecyclerView laid out either as a vertical list or as a
 * two-column grid, each with its own item layout. Changing the mode or the data rebuilds the
 * layout manager and builds a fresh adapter. Item clicks go up through the usefulClick callback
 * registered with setusefulViewListener.
 */
package com.lannedor.mbank.view.usefulView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.UsefulLinksAdapter;
import com.lannedor.mbank.core.pojo.usefulLink.UsefulLinkResponse;
import com.lannedor.mbank.interfaces.UsefulLinksViewHolderListener;
import com.lannedor.mbank.view.RtlGridLayoutManager;

import java.util.List;

public class UsefulLinkView extends LinearLayout {

    public List<UsefulLinkResponse> links;
    public int holderLayoutRes;
    public RecyclerView recyclerView;
    public Context context;
    /**
     * Keeps the last chosen mode so that init and setData rebuild with it; true means the vertical
     * list and false the grid.
     */
    public boolean linearLayout = true;
    private usefulClick usefulClick;

    public UsefulLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.usefull_view, this);
        this.context = context;
        registerWidget();
    }

    private void registerWidget() {
        recyclerView = findViewById(R.id.rv_useful);
    }

    public void init() {
        setupRecyclerUsefulViewItem(linearLayout);
    }

    public void setData(List<UsefulLinkResponse> links) {
        this.links = links;
        // The whole adapter is rebuilt rather than updated, so a new list fully replaces the old
        // one and keeps the current mode.
        setupRecyclerUsefulViewItem(linearLayout);
    }

    public void setupLayoutManager(boolean type) {
        linearLayout = type;
        if (type) {
            holderLayoutRes = R.layout.useful_link_holder;
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        } else {
            recyclerView.setLayoutManager(new RtlGridLayoutManager(context, 2));
            holderLayoutRes = R.layout.useful_link_holder_tile;
        }
    }

    public void setupRecyclerUsefulViewItem(boolean type) {
        // This must run before the adapter is built, because it sets holderLayoutRes, which the
        // adapter receives as its item layout.
        setupLayoutManager(type);
        // While links is still null only the layout manager changes; the adapter is first attached
        // by setData.
        if (links != null) {
            UsefulLinksAdapter adapter = new UsefulLinksAdapter
                    (context, links, new UsefulLinksViewHolderListener() {
                        @Override
                        public void onLinkClicked(UsefulLinkResponse usefulLinkResponse) {
                            // The listener is read at click time, not when the adapter is built,
                            // so a listener set after setData is still used.
                            getUsefulClick().onItemClick(usefulLinkResponse);
                        }
                    }, holderLayoutRes);
            recyclerView.setAdapter(adapter);
        }
    }

    private UsefulLinkView.usefulClick getUsefulClick() {
        return usefulClick;
    }

    public void setusefulViewListener(usefulClick click) {
        this.usefulClick = click;
    }

    public interface usefulClick {
        void onItemClick(UsefulLinkResponse link);
    }
}
