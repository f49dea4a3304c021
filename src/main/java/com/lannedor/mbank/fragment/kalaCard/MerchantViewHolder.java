/*
 * Fills one merchant list row from a MerchantListModel and routes its taps to the owning adapter.
 * For type 1 items it copies the merchant details into the text views. For any other type except 3
 * it only wires the more button. bind relies on the views that registerWidgets looks up.
 */
package com.lannedor.mbank.fragment.kalaCard;

import android.view.View;
import android.widget.TextView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.MerchantInfoListViewHolderListener;
import com.lannedor.mbank.network.kalaCard.merchantList.MerchantInfo;
import com.lannedor.mbank.network.kalaCard.merchantList.MerchantListModel;
import com.lannedor.mbank.view.view_holder.CustomRecycleViewHolder;

public class MerchantViewHolder extends CustomRecycleViewHolder {


    private TextView title, desc, city, address, phoneNum, planNumTv, terminalNum;
    private View moreBtn, root;
    private MerchantInfoListViewHolderListener listener;

    /**
     * The adapter supplies the context and also serves as the tap listener, so it must implement
     * MerchantInfoListViewHolderListener.
     */
    public MerchantViewHolder(MerchantListAdapter adapter, View itemView) {
        super(adapter.getContext(), itemView);
        this.listener = adapter;
    }

    private void callPhone(View v) {
        // Sends the number as displayed, with dashes already removed in bind, rather than the raw
        // model value.
        listener.onTelClicked(phoneNum.getText().toString());
    }

    private void onMoreButtonClick(View v) {
        listener.OnMoreButtonClicked();
    }

    @Override
    public void bind(Object data, int index) {
        // Null or any other data type leaves the row unchanged.
        if (!(data instanceof MerchantListModel))
            return;
        MerchantListModel info = (MerchantListModel) data;
        if (info.getType() == 1) {
            MerchantInfo model = info.getMerchantInfo();
            if (model != null) {
                title.setText(model.getMerchantName());
                desc.setText(model.getBusinessType());
                city.setText(model.getCity());
                address.setText(model.getAddress());
                if (model.getPhone() != null) {
                    // Dashes are stripped for display, so "021-1234" shows as "0211234".
                    phoneNum.setText(model.getPhone().replace("-", ""));
                } else {
                    phoneNum.setText("");
                }
                if (model.getPlan() != null) {
                    planNumTv.setText(model.getPlan());
                } else {
                    planNumTv.setText("-");
                }
                // Formats the terminal id into the R.string.terminal resource using the
                // application context.
                terminalNum.setText(MBankApplication.appContext.getString(R.string.terminal, model.getTerminalId()));

                phoneNum.setOnClickListener(this::callPhone);
            } else {
                // With no merchant info the texts are blanked.
                title.setText("");
                desc.setText("");
                city.setText("");
                address.setText("");
                phoneNum.setText("");
                planNumTv.setText("");
                terminalNum.setText("");

            }
        } else if (info.getType() != 3) {
            // Type 3 rows get no handler here.
            moreBtn.setOnClickListener(this::onMoreButtonClick);

        }

    }

    @Override
    public void registerWidgets(View parentView) {
        // This id comes from the bankette R class, while the other ids come from com.lannedor.mbank.R.
        title = (TextView) parentView.findViewById(com.lannedor.mbank.bankette.R.id.title_tv);
        desc = (TextView) parentView.findViewById(R.id.desc_tv);
        city = (TextView) parentView.findViewById(R.id.city_tv);
        address = (TextView) parentView.findViewById(R.id.address_tv);
        phoneNum = (TextView) parentView.findViewById(R.id.phoneNum_tv);
        planNumTv = (TextView) parentView.findViewById(R.id.planNum_tv);
        terminalNum = (TextView) parentView.findViewById(R.id.terminalNum_tv);
        moreBtn = parentView.findViewById(R.id.ic_more);
        root = parentView.findViewById(R.id.emptyView);
    }
}
