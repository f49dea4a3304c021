/*
 * Feeds a RecyclerView with transfer cheque sheets, inflating transfer_cheque_sheet_holder for
 * each row and binding it through TransferChequeSheetViewHolder. The list starts empty.
 * setTransferChequeSheetsArrayList adopts the caller's list and sorts it by due date, and the
 * caller must notify the adapter afterwards.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.TransferChequeSheet;
import com.lannedor.mbank.view.view_holder.TransferChequeSheetViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TransferChequeRecyclerAdapter extends RecyclerView.Adapter<TransferChequeSheetViewHolder> {

    private Context context;
    private ArrayList<TransferChequeSheet> transferChequeSheetsArrayList;
    private LayoutInflater layoutInflater;

    public TransferChequeRecyclerAdapter(Context context) {
        this.context = context;
        this.transferChequeSheetsArrayList = new ArrayList<>();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return transferChequeSheetsArrayList.size();
    }

    public void setTransferChequeSheetsArrayList(ArrayList<TransferChequeSheet> transferChequeSheetsArrayList) {
        // The caller's own list is stored and sorted in place, so the caller sees the new order
        // and any later changes to that list show up here.
        this.transferChequeSheetsArrayList = transferChequeSheetsArrayList;
        Collections.sort(this.transferChequeSheetsArrayList, new Comparator<TransferChequeSheet>() {
            @Override
            public int compare(TransferChequeSheet first, TransferChequeSheet second)
            {
                // Comparing the second to the first gives descending due dates: dates 100, 300,
                // 200 end up as 300, 200, 100.
                return Long.compare(second.getDueDate(), first.getDueDate());
            }
        });
    }

    @Override
    public void onBindViewHolder(TransferChequeSheetViewHolder transferChequeSheetViewHolder, int i) {
        // Position i indexes the sorted list, so the newest due date is bound to row 0.
        transferChequeSheetViewHolder.bind(transferChequeSheetsArrayList.get(i), i);
    }

    @Override
    public TransferChequeSheetViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TransferChequeSheetViewHolder(context, layoutInflater.inflate(R.layout.transfer_cheque_sheet_holder, viewGroup, false));
    }
}
