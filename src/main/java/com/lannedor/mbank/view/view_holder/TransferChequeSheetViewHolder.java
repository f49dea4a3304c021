/*
 * A row of the transferred-cheque list (transfer_cheque_sheet_holder): the cheque's number and
 * deposit, its amount, its status with the devisee's bank and deposit, and its due date.
 */
package com.lannedor.mbank.view.view_holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.TransferChequeSheet;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;

/**
 * The row has no click handling, and every field is overwritten on each bind.
 */
public class TransferChequeSheetViewHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final TextView numberTextView;
    private final TextView amountTextView;
    private final TextView statusTextView;
    private final TextView dateTextView;

    public TransferChequeSheetViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        numberTextView = itemView.findViewById(R.id.transfer_cheque_sheet_number_text_view);
        amountTextView = itemView.findViewById(R.id.transfer_cheque_sheet_amount_text_view);
        statusTextView = itemView.findViewById(R.id.transfer_cheque_sheet_status_text_view);
        dateTextView = itemView.findViewById(R.id.transfer_cheque_sheet_date_text_view);
    }

    public void bind(TransferChequeSheet sheet, int position) {
        // The number and deposit are always joined with " - ", even when one of them is empty.
        numberTextView.setText(sheet.getNumber() + " - " + sheet.getDepositNumber());
        // The amount is formatted even when it is 0, unlike the issued-cheque row, which leaves a
        // zero balance empty.
        amountTextView.setText(StringUtil.getFormatAmount(sheet.getAmount(), true));
        // The enum's name, the bank and the deposit number are joined with single spaces, and a
        // null part becomes "". With only a bank known, for example, the text is a space, the
        // bank, then another space.
        statusTextView.setText((sheet.getStatus() == null ? "" : sheet.getStatus().name())
                + " " + (sheet.getDeviseeBank() == null ? "" : sheet.getDeviseeBank())
                + " " + (sheet.getDeviseeDepositNumber() == null ? "" : sheet.getDeviseeDepositNumber()));
        // A due date of 0 or less is taken as unset and leaves the date empty.
        dateTextView.setText(sheet.getDueDate() > 0 ? TimeUtil.getFormattedTime(sheet.getDueDate(), TimeShowType.SHORT_DATE) : "");
    }
}
