/*
 * Feeds a RecyclerView with cheque sheets, one row per sheet, each inflated from
 * cheque_sheet_holder and bound by a ChequeSheetViewHolder that also receives the shared
 * ChequeSheetListener. The list starts empty and is replaced as a whole by
 * setChequeSheetArrayList, which first drops sheets whose number repeats. The setter triggers no
 * refresh, so callers must notify the adapter themselves.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.ChequeSheet;
import com.lannedor.mbank.interfaces.ChequeSheetListener;
import com.lannedor.mbank.view.view_holder.ChequeSheetViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChequeRecyclerAdapter extends RecyclerView.Adapter<ChequeSheetViewHolder> {
    private Context context;
    private ArrayList<ChequeSheet> chequeSheetArrayList;
    private LayoutInflater layoutInflater;
    private ChequeSheetListener chequeSheetListener;

    public ChequeRecyclerAdapter(Context context, ChequeSheetListener chequeSheetListener){
        this.context = context;
        this.chequeSheetArrayList = new ArrayList<>();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.chequeSheetListener = chequeSheetListener;
    }

    @Override
    public int getItemCount() {
        return chequeSheetArrayList.size();
    }

    /**
     * Keeps only the first sheet for each number, in input order: sheets numbered A, B, A yield A,
     * B. Each check is a linear List.contains, so the cost grows with the square of the list size.
     * A null number is treated as a key like any other.
     */
    public void setChequeSheetArrayList(ArrayList<ChequeSheet> chequeSheetArrayList) {

        List<String> chequeNumbers = new ArrayList<String>();
        ArrayList<ChequeSheet> validChequeSheetArrayList = new ArrayList<>();

        for(ChequeSheet chequeSheet: chequeSheetArrayList){
            if(!chequeNumbers.contains(chequeSheet.getNumber())){
                validChequeSheetArrayList.add(chequeSheet);
                chequeNumbers.add(chequeSheet.getNumber());
            }
        }

        this.chequeSheetArrayList = validChequeSheetArrayList;
    }

    @Override
    public void onBindViewHolder(@NonNull ChequeSheetViewHolder chequeSheetViewHolder, int i) {
        // Position i indexes the deduplicated list, so it is valid only if the adapter was
        // notified after the last setter call.
        chequeSheetViewHolder.bind(chequeSheetArrayList.get(i), i);
    }

    @NonNull
    @Override
    public ChequeSheetViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ChequeSheetViewHolder(context, layoutInflater.inflate(R.layout.cheque_sheet_holder, viewGroup, false), chequeSheetListener);
    }
}
