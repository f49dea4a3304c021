/*
 * Lists the fines of one inquiry for FinesView: type, place, time and amount of each. A fine whose
 * payment id is among the paid ones reports onPaidClicked when tapped, any other onPayClicked.
 */
package com.lannedor.mbank.fragment.bill.fines;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.FinesViewHolderListener;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.sabzpardaz.logic.bill_service_inquiry.bill_fines.Detail;

import java.util.List;

public class FinesAdapter extends RecyclerView.Adapter<FinesAdapter.ViewHolder> {

    private final Context context;
    private final List<Detail> details;
    private final FinesViewHolderListener listener;
    private final List<String> paidPrices;

    public FinesAdapter(Context context, List<Detail> details, FinesViewHolderListener listener, List<String> paidPrices) {
        this.context = context;
        this.details = details;
        this.listener = listener;
        this.paidPrices = paidPrices;
    }

    private boolean isPaid(Detail detail) {
        return paidPrices != null && detail.getPaymentId() != null && paidPrices.contains(detail.getPaymentId());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        return new ViewHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Detail detail = details.get(position);
        boolean paid = isPaid(detail);
        String amount = detail.getAmount() == null ? "" : StringUtil.getFormatAmount(detail.getAmount());
        holder.text.setText(detail.getType() + "\n" + detail.getLocation() + "\n" + detail.getDateTime() + "\n"
            + amount + (paid ? "" : "\n" + context.getString(R.string.pay)));
        holder.text.setOnClickListener(v -> {
            if (listener == null) return;
            if (paid) listener.onPaidClicked(detail);
            else listener.onPayClicked(detail);
        });
    }

    @Override
    public int getItemCount() {
        return details == null ? 0 : details.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
