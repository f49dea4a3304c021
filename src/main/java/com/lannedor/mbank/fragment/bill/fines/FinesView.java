/*
 * Displays one fines inquiry result: setData fills the count, plate number and formatted total
 * text views from a Data object and then builds a FinesAdapter over its detail list and the
 * paid-price list. Pay and paid clicks from the rows go through an inner callback to the listener
 * given to setFinesViewHolderListener. That listener is read only when a row is clicked, so it can
 * be set before or after setData, but it must be set before any click.
 */
package com.lannedor.mbank.fragment.bill.fines;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.FinesViewHolderListener;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.sabzpardaz.logic.bill_service_inquiry.bill_fines.Data;
import com.lannedor.mbank.util.sabzpardaz.logic.bill_service_inquiry.bill_fines.Detail;

import java.util.List;

public class FinesView extends LinearLayout {
    public RecyclerView rv;
    private Context mContext;
    private TextView tv_finesTotalAmount, tv_finesCount, tv_plaqueNum;
    private List<Detail> finesDetail;
    private FinesViewHolderListener onBillClick;

    public FinesView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflate(context, R.layout.fines_view, this);
        mContext = context;
        registerWidget();
    }

    private void registerWidget() {
        rv = findViewById(R.id.rv_fines);
        tv_finesTotalAmount = findViewById(R.id.tv_finesTotalAmount);
        tv_finesCount = findViewById(R.id.tv_finesCount);
        tv_plaqueNum = findViewById(R.id.tv_plaqueNum);
    }

    public void setData(Data data, List<String> paidPrices) {
        finesDetail = data.getDetails();
        // The count is the size of the detail list, so three details show "3".
        tv_finesCount.setText(String.valueOf(data.getDetails().size()));
        tv_plaqueNum.setText(String.valueOf(data.getPlateNumber()));
        // Appending "" turns the total into its string form before it is formatted for display.
        tv_finesTotalAmount.setText(StringUtil.getFormatAmount(data.getTotalAmount() + ""));
        setupRecyclerUsefulViewItem(data.getDetails(), paidPrices);
    }

    public void setFinesViewHolderListener(FinesViewHolderListener onBillClick) {
        this.onBillClick = onBillClick;
    }

    public void setupLayoutManager() {
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setNestedScrollingEnabled(false);
    }

    /**
     * The layout manager is replaced and a new adapter is built on every call, so a second setData
     * discards the earlier rows and their state.
     */
    public void setupRecyclerUsefulViewItem(List<Detail> details, List<String> paidPrices) {

        setupLayoutManager();

        // With a null list, no adapter is set and the rows from any earlier call stay on screen.
        if (details != null) {

            // The anonymous callback adds no logic of its own; it forwards each click to
            // onBillClick.
            FinesAdapter adapter = new FinesAdapter(mContext, details, new FinesViewHolderListener() {

                @Override
                public void onPaidClicked(Detail detail) {
                    onBillClick.onPaidClicked(detail);
                }

                @Override
                public void onPayClicked(Detail detail) {
                    onBillClick.onPayClicked(detail);
                }
            }, paidPrices);
            rv.setAdapter(adapter);
        }
    }

}
