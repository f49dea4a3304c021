/*
 * Rows of BillsViewList: a bill that carries a pay code is shown ready to pay
 * (BillviewItemReadyToPay), any other ready to inquire (BillviewItemReadyToInquiry). Taps go to the
 * BillviewListener handed over with the items.
 */
package com.lannedor.mbank.fragment.bill;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.fragment.bill.model.ViewItem;
import com.lannedor.mbank.util.manager.SMSBill;

import java.util.ArrayList;

public class BillsAdapter extends RecyclerView.Adapter<BillsAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType. onCreateViewHolder turns each code into a row
     * class.
     */
    private static final int READY_TO_PAY = 1;
    private static final int READY_TO_INQUIRY = 2;

    private final Context context;
    /**
     * setData replaces this list without notifying the adapter, so the caller must refresh it
     * afterwards.
     */
    private ArrayList<ViewItem> items = new ArrayList<>();
    private boolean isFromInquiry;
    /**
     * Stored as an enum name string and compared with BillViewType.INQUIRY.name() in
     * onBindViewHolder.
     */
    private String billViewType = BillViewType.BILLS.name();
    private BillviewListener listener;

    public BillsAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<ViewItem> items, boolean isFromInquiry, String billViewType, BillviewListener listener) {
        this.items = items;
        this.isFromInquiry = isFromInquiry;
        this.billViewType = billViewType;
        this.listener = listener;
    }

    public void removeItem(SMSBill bill) {
        // indexOf finds the bill through equals. If the bill is not in the list (-1), nothing
        // changes and nothing is notified.
        int index = items.indexOf(bill);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every ViewItem in the list is cast to SMSBill. Any other item type makes this cast
        // throw.
        SMSBill bill = (SMSBill) items.get(position);
        // A null or empty pay code gives READY_TO_INQUIRY, and any other pay code gives
        // READY_TO_PAY.
        return TextUtils.isEmpty(bill.getPayCode()) ? READY_TO_INQUIRY : READY_TO_PAY;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type maps to exactly one row class, so the instanceof test in onBindViewHolder
        // matches the type chosen here.
        View view = viewType == READY_TO_PAY ? new BillviewItemReadyToPay(context) : new BillviewItemReadyToInquiry(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SMSBill bill = (SMSBill) items.get(position);
        // The inquiry page lists the periodic (TCI, MCI) bills.
        boolean isPeriodic = isFromInquiry && BillViewType.INQUIRY.name().equals(billViewType);
        // Both row classes get the same listener and the same periodic flag. isPeriodic is true
        // only when isFromInquiry is set and the type is INQUIRY, so setData(items, true, "BILLS",
        // l) gives false.
        if (holder.itemView instanceof BillviewItemReadyToPay) {
            BillviewItemReadyToPay item = (BillviewItemReadyToPay) holder.itemView;
            item.setBillViewListener(listener);
            item.setData(bill, isPeriodic);
        } else {
            BillviewItemReadyToInquiry item = (BillviewItemReadyToInquiry) holder.itemView;
            item.setBillViewListener(listener);
            item.setData(bill, isPeriodic);
        }
    }

    @Override
    public int getItemCount() {
        // A null list, which setData can store, counts as zero rows.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }
}
