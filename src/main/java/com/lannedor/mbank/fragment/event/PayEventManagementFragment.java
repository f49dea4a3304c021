/*
 * The page for paying one due payment event (id 1079, opened from an event notification with the
 * event id under MainActivity.EXTRA_ID). It shows the event's title, target and amount; paying
 * looks up the target's owner with UserService.getOwner and hands over to
 * EventPaymentManagement.
 */
package com.lannedor.mbank.fragment.event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.OwnerRequest;
import com.lannedor.mbank.network.response.OwnerResponse;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.StringUtil;

import retrofit2.Call;
import retrofit2.Response;

public class PayEventManagementFragment extends AppPageFragment {
    /**
     * The event is loaded in readArguments and stays null without arguments. initViews,
     * sendOwnerRequest and getFragmentTitle each check for null before using it.
     */
    private Event event;
    /**
     * This flag is only passed on to EventPaymentManagement, which uses it to reopen the calendar
     * after a successful payment.
     */
    private boolean notificationMode;
    private TextView titleTextView;
    private TextView targetTextView;
    private TextView amountTextView;
    private View payButton;

    /**
     * The public no-argument constructor lets the system recreate the fragment. Its state then
     * comes back only through the arguments bundle.
     */
    public PayEventManagementFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_event_management, container, false);
    }

    @Override
    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null)
            return;
        // A missing id falls back to -1, which is used as the lookup key.
        event = AppDataSource.getInstance().getEvent(bundle.getLong(MainActivity.EXTRA_ID, -1));
        notificationMode = bundle.getBoolean(MainActivity.EXTRA_NOTIFICATION_LAUNCH_MODE, false);
    }

    @Override
    public void findViews() {
        titleTextView = (TextView) findViewById(R.id.pay_event_title_text_view);
        targetTextView = (TextView) findViewById(R.id.pay_event_target_text_view);
        amountTextView = (TextView) findViewById(R.id.pay_event_amount_text_view);
        payButton = findViewById(R.id.pay_event_button);
    }

    @Override
    public void initViews() {
        // Without an event the views keep their layout defaults and the button stays as the layout
        // sets it.
        if (event == null)
            return;
        titleTextView.setText(event.getTitle());
        // With a known target name the line reads "name target", for example "owner 6037…";
        // otherwise it shows the bare target number.
        targetTextView.setText(event.getTargetName() != null ? event.getTargetName() + " " + event.getTarget() : event.getTarget());
        amountTextView.setText(StringUtil.getFormatAmount(event.getAmount(), true));
        // Only a ready or previously failed event can be paid. PAID and any other status disable
        // the button.
        boolean payable = event.getTransactionStatus() == TransactionStatus.READY_TO_EXECUTE
                || event.getTransactionStatus() == TransactionStatus.GENERAL_ERROR;
        payButton.setEnabled(payable);
    }

    @Override
    public void setListeners() {
        payButton.setOnClickListener(v -> sendOwnerRequest());
    }

    private void sendOwnerRequest() {
        // With no connection, or no event, the tap does nothing further and no progress starts.
        if (event == null || !NetworkUtil.isInternetConnected(getActivity(), rootView))
            return;
        // The progress is ended in onRequestSuccess before any other check, so it stops even when
        // the body is null or the fragment is gone.
        startProgressRefreshIcon();
        AccountType type = AccountType.getAccountType(event.getTargetType());
        // The owner is looked up by target number and type, with the user's own PAN. A CARD_SHETAB
        // target is sent as CARD, and every other type goes by its enum name.
        OwnerRequest request = OwnerRequest.newBuilder()
                .number(event.getTarget())
                .type(type == AccountType.CARD_SHETAB ? AccountType.CARD.name() : type.name())
                .pan(AccountManager.getInstance().getPan()).build();
        ServiceGenerator.getInstance().createService(UserService.class).getOwner(request)
                .enqueue(new AppCallback<OwnerResponse>(getBaseActivity(), "get_owner") {
                    @Override
                    public void onRequestSuccess(Call<OwnerResponse> call, Response<OwnerResponse> response) {
                        finishProgress();
                        // The answer can arrive after the fragment has left the screen. It is then
                        // dropped, as is a response with no body.
                        if (!isAdded() || response.body() == null)
                            return;
                        // The owner name goes on untrimmed, because navigateToPayEvent trims it.
                        // This fragment is also the one the confirmation page is started from.
                        EventPaymentManagement.getInstance().navigateToPayEvent(getBaseActivity(), event,
                                response.body().getName(), PayEventManagementFragment.this, notificationMode);
                    }
                });
    }

    @Override
    public CharSequence getFragmentTitle() {
        // Before the event is loaded, or when none is found, the generic "pay" title is shown.
        return event != null ? event.getTitle() : getString(R.string.pay);
    }

    @Override
    public int getFragmentID() {
        // Page id 1079 is the number the event notification opens this page by.
        return 1079;
    }
}
