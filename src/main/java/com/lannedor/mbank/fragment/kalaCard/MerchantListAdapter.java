/*
 * Rows of the kala card merchant list: a merchant row for each type 1 item and a "more" row for
 * the type 2 item at the end. MerchantViewHolder binds them and sends taps on a phone number or
 * on "more" back here; the list that creates the adapter says what they do.
 */
package com.lannedor.mbank.fragment.kalaCard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.MerchantInfoListViewHolderListener;
import com.lannedor.mbank.network.kalaCard.merchantList.MerchantListModel;

import java.util.ArrayList;
import java.util.List;

public abstract class MerchantListAdapter extends RecyclerView.Adapter<MerchantViewHolder> implements MerchantInfoListViewHolderListener {

    private final Context context;
    private List<MerchantListModel> merchantInfoList = new ArrayList<>();

    public MerchantListAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setMerchantInfoList(List<MerchantListModel> merchantInfoList) {
        this.merchantInfoList = merchantInfoList;
    }

    @Override
    public int getItemViewType(int position) {
        return merchantInfoList.get(position).getType();
    }

    @NonNull
    @Override
    public MerchantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.item_merchant : R.layout.item_merchant_more;
        return new MerchantViewHolder(this, LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MerchantViewHolder holder, int position) {
        holder.bind(merchantInfoList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return merchantInfoList.size();
    }
}
