/*
 * The reason step of an IBAN transfer: the reasons the transfer service gives (code and
 * description) as a list; the picked one is written into the transfer (reason_code, reason_title)
 * and the transfer goes on to the payment confirmation page.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannedor.mbank.R;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.response.TransferReasonsResponse;
import com.lannedor.mbank.network.service.TransferService;
import com.lannedor.mbank.transaction.TransferTransaction;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The reason list is built in code, not inflated. setTransaction must be called before the user
 * picks a reason, because select does nothing without a transaction.
 */
public class TransferReasonFragment extends AppPageFragment {

    private TransferTransaction transaction;
    private LinearLayout reasonList;

    public void setTransaction(TransferTransaction transaction) {
        this.transaction = transaction;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        reasonList = new LinearLayout(inflater.getContext());
        reasonList.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels: density 2.0 gives 32 px, and 1.5 gives 24 px. The int cast
        // truncates any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        reasonList.setPadding(padding, padding, padding, padding);
        scrollView.addView(reasonList);
        return scrollView;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getResource().getString(R.string.money_transfer_title);
    }

    @Override
    public void initViews() {
        startProgress();
        // The reason request is a bare BaseRequest with no fields of this page.
        ServiceGenerator.getInstance().createService(TransferService.class).getTransferReasons(new BaseRequest())
            .enqueue(new AppCallback<TransferReasonsResponse>(getBaseActivity(), "get_transfer_reasons") {
                @Override
                public void onRequestSuccess(Call<TransferReasonsResponse> call, Response<TransferReasonsResponse> response) {
                    // If the fragment is detached or the body or its list is null, nothing is
                    // drawn and the list stays as it was.
                    if (!isAdded() || response.body() == null || response.body().getReasonList() == null)
                        return;
                    // Old buttons are removed first, so running initViews again does not list any
                    // reason twice.
                    reasonList.removeAllViews();
                    for (TransferReasonsResponse.Reason reason : response.body().getReasonList()) {
                        Button button = new Button(context);
                        button.setText(reason.getDescription());
                        // Each button keeps its own reason, so a tap selects exactly the row that
                        // was tapped.
                        button.setOnClickListener(v -> select(reason));
                        reasonList.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            });
    }

    private void select(TransferReasonsResponse.Reason reason) {
        if (transaction == null)
            return;
        // put replaces the earlier entries, so a user who comes back and picks another reason
        // overwrites both keys.
        transaction.getExtraData().put("reason_code", reason.getCode());
        transaction.getExtraData().put("reason_title", reason.getDescription());
        PaymentConfirmationFragment fragment = new PaymentConfirmationFragment();
        // The confirmation page receives the same transaction object, so it sees the reason
        // entries written above.
        fragment.setTransaction(transaction);
        startFragment(fragment);
    }
}
