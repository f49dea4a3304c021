/*
 * The status filter of the cheque management page, a popup under the search field. It lists "all"
 * and the statuses of the shown tab: for transferred cheques the TransferChequeStatus values, for
 * issued cheques the statuses found on the stored sheets. Picking one keeps it as the selection
 * (getSelectionQuery gives its name, "" for all), closes the popup and tells the listener.
 */
package com.lannedor.mbank.view.view_holder;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.ChequeSheet;
import com.lannedor.mbank.enums.TransferChequeStatus;
import com.lannedor.mbank.interfaces.ChequeStatusPopupListener;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class ChequeStatusPopup extends PopupWindow {
    private final Activity activity;
    private final EditText anchor;
    private final LinearLayout container;
    private ChequeStatusPopupListener chequeStatusPopupListener;
    private String selection = "";
    private boolean transferMode;

    public ChequeStatusPopup(Activity activity, EditText anchor) {
        super(activity);
        this.activity = activity;
        this.anchor = anchor;
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(activity.getResources().getColor(R.color.popup_bg_color));
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setChequeAdapter(false);
    }

    public void setChequeStatusPopupListener(ChequeStatusPopupListener chequeStatusPopupListener) {
        this.chequeStatusPopupListener = chequeStatusPopupListener;
    }

    /**
     * Switches the listed statuses to the transferred (true) or issued (false) cheques; a change
     * of tab clears the selection.
     */
    public void setChequeAdapter(boolean transferCheques) {
        if (transferCheques != transferMode)
            selection = "";
        transferMode = transferCheques;
        container.removeAllViews();
        addItem(activity.getString(R.string.cheque_status_all), "");
        for (String status : statuses())
            addItem(status, status);
    }

    private List<String> statuses() {
        List<String> statuses = new ArrayList<>();
        if (transferMode) {
            for (TransferChequeStatus status : TransferChequeStatus.values())
                statuses.add(status.name());
        } else {
            for (ChequeSheet sheet : Select.from(ChequeSheet.class).list()) {
                if (sheet.getStatus() != null && !statuses.contains(sheet.getStatus()))
                    statuses.add(sheet.getStatus());
            }
        }
        return statuses;
    }

    private void addItem(String label, String value) {
        TextView item = new TextView(activity);
        item.setText(label);
        item.setPadding(32, 24, 32, 24);
        item.setOnClickListener(v -> {
            selection = value;
            dismiss();
            if (chequeStatusPopupListener != null)
                chequeStatusPopupListener.onChequeStatusSelected();
        });
        container.addView(item);
    }

    /**
     * The chosen status's name, or "" when every status is shown.
     */
    public String getSelectionQuery() {
        return selection;
    }

    public void show() {
        if (!transferMode)
            setChequeAdapter(false);
        showAsDropDown(anchor);
    }
}
