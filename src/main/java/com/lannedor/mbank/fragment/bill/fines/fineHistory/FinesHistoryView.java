/*
 * Lists saved inquiry history entries in a RecyclerView. The constructor inflates the layout and
 * creates one FinesHistoryAdapter, and later setData calls reload that same adapter with the new
 * list. Row events pass through a wrapper listener: a delete first removes the row from the
 * adapter and then tells historyListener, while an inquiry is only forwarded. historyListener must
 * be set before any row is clicked.
 */
package com.lannedor.mbank.fragment.bill.fines.fineHistory;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.InquiryBillHistory;

import java.util.List;

public class FinesHistoryView extends LinearLayout {
    public RecyclerView rv;
    public FinesHistoryAdapter adapter;
    public FinesHistoryViewHolderListener historyListener;
    private Context mContext;

    public FinesHistoryView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflate(context, R.layout.fine_history_view, this);
        mContext = context;
        registerWidget();
        init();
    }

    private void registerWidget() {
        rv = findViewById(R.id.rv_fines_history);
    }

    /**
     * Because of the null check, repeated calls keep the existing adapter, while the layout
     * manager is still replaced each time.
     */
    public void init() {
        setupLayoutManager();
        if (adapter == null)
            adapter = new FinesHistoryAdapter(mContext);

    }

    public void setData(List<InquiryBillHistory> finesArrayList) {

        setupRecyclerUsefulViewItem(finesArrayList);
    }

    public void setHistoryFinesViewHolderListener(FinesHistoryViewHolderListener onBillClick) {
        this.historyListener = onBillClick;
    }

    public void setupLayoutManager() {
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setNestedScrollingEnabled(false);
    }

    /**
     * A null list leaves the adapter and its current rows unchanged.
     */
    public void setupRecyclerUsefulViewItem(List<InquiryBillHistory> details) {
        if (details != null) {
            // Each call gives the reused adapter both the new list and a new wrapper, so the
            // latest wrapper handles the clicks.
            adapter.setAdapter(details, new FinesHistoryViewHolderListener() {
                @Override
                public void onDelClicked(InquiryBillHistory detail) {
                    // The row is removed from the adapter before the outer listener is told, so
                    // the list updates whatever the listener then does.
                    adapter.removeItem(detail);
                    historyListener.onDelClicked(detail);
                }

                @Override
                public void onInquiryClicked(InquiryBillHistory item) {
                    historyListener.onInquiryClicked(item);
                }
            });
            rv.setAdapter(adapter);
        }
    }
}
