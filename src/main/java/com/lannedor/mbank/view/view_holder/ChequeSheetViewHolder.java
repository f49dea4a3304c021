/*
 * A row of the issued-cheque list (cheque_sheet_holder): the sheet's number, its balance, its
 * status with the description, and the date its status last changed. Tapping a sheet of a book
 * whose account is known opens cheque registration (1021) with the sheet and that account.
 */
package com.lannedor.mbank.view.view_holder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.databaseModel.ChequeBookList;
import com.lannedor.mbank.databaseModel.ChequeSheet;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.fragment.RegisterChequeFragment;
import com.lannedor.mbank.interfaces.ChequeSheetListener;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;

/**
 * Every field in bind is filled on every call, with "" where data is missing. A recycled row never
 * keeps text from the sheet it showed before.
 */
public class ChequeSheetViewHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final ChequeSheetListener chequeSheetListener;
    private final TextView numberTextView;
    private final TextView amountTextView;
    private final TextView statusTextView;
    private final TextView dateTextView;

    public ChequeSheetViewHolder(Context context, View itemView, ChequeSheetListener chequeSheetListener) {
        super(itemView);
        this.context = context;
        this.chequeSheetListener = chequeSheetListener;
        numberTextView = itemView.findViewById(R.id.cheque_sheet_number_text_view);
        amountTextView = itemView.findViewById(R.id.cheque_sheet_amount_text_view);
        statusTextView = itemView.findViewById(R.id.cheque_sheet_status_text_view);
        dateTextView = itemView.findViewById(R.id.cheque_sheet_date_text_view);
    }

    public void bind(ChequeSheet chequeSheet, int position) {
        numberTextView.setText(chequeSheet.getNumber());
        // A balance of 0 or less shows an empty amount instead of a formatted zero.
        amountTextView.setText(chequeSheet.getBalance() > 0 ? StringUtil.getFormatAmount(chequeSheet.getBalance(), true) : "");
        // With an empty or null description, only the status is shown. Otherwise the two are
        // joined with " - ", for example "status - description".
        statusTextView.setText(TextUtils.isEmpty(chequeSheet.getDescription()) ? chequeSheet.getStatus()
                : chequeSheet.getStatus() + " - " + chequeSheet.getDescription());
        // A change date of 0 or less is taken as unset and leaves the date empty.
        dateTextView.setText(chequeSheet.getChangeStatusDate() > 0
                ? TimeUtil.getFormattedTime(chequeSheet.getChangeStatusDate(), TimeShowType.SHORT_DATE) : "");
        // The sheet is captured at bind time. The book lookup runs only when the row is tapped, so
        // it uses the stored books as they are then.
        itemView.setOnClickListener(v -> openRegisterCheque(chequeSheet));
    }

    private void openRegisterCheque(ChequeSheet chequeSheet) {
        // The book is looked up by the sheet's book number turned into a string.
        ChequeBookList book = AppDataSource.getInstance().getChequeBookListByNumber(String.valueOf(chequeSheet.getChequeBookListNumber()));
        // The tap is silently ignored in three cases: the book is not stored, its account id is
        // negative, or the row was built with a context that cannot open fragments.
        if (book == null || book.getAccountId() < 0 || !(context instanceof BaseActivity))
            return;
        Bundle bundle = new Bundle();
        bundle.putLong(RegisterChequeFragment.CHEQUE_SHEET_ID_KEY, chequeSheet.getId());
        // The book's account goes in as the cheque's source, next to the sheet's id, so
        // registration opens with both already known.
        bundle.putLong(RegisterChequeFragment.CHEQUE_SOURCE_ID_KEY, book.getAccountId());
        ((BaseActivity) context).openFragment(1021, bundle);
    }
}
