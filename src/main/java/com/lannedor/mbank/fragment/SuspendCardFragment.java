/*
 * Blocks one of the user's bank cards (page 1053). The user picks a card of this bank and a reason
 * (lost, stolen or broken, sent as the issuance reason code), confirms with the general
 * authentication, and a SuspendCardRequest goes to the bank. On success the stored card is marked
 * blocked, the page says so and closes.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.enums.AccountCardState;
import com.lannedor.mbank.enums.IssuanceCardReasonStatus;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.SuspendCardRequest;
import com.lannedor.mbank.network.response.SuspendCardResponse;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Implements AuthenticationListener so that the general authentication calls back into
 * onAuthenticationComplete. The chosen card and reason stay in the two radio groups during
 * authentication and are read again afterwards.
 */
public class SuspendCardFragment extends AppPageFragment implements AuthenticationListener {

    /**
     * Request code that is passed to generalAuthentication and checked in
     * onAuthenticationComplete, so callbacks for other requests are ignored. It is also reused
     * when the session expires.
     */
    private static final int SUSPEND_CARD_REQUEST = 5301;

    /**
     * The bank call that blocks a card, on the main API like the other card services.
     */
    public interface SuspendCardService {
        @POST("UserService/suspendCard")
        Call<SuspendCardResponse> suspendCard(@Body SuspendCardRequest request);
    }

    private RadioGroup cardsGroup;
    private RadioGroup reasonGroup;
    private View commitButton;
    /**
     * Index i in this list matches the tag of the i-th radio button made in fillCards.
     * getSelectedCard goes from the checked button back to its card through that tag, so the list
     * and the group must always be rebuilt together.
     */
    private final List<AccountCard> cards = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_suspend_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cardsGroup = view.findViewById(R.id.suspend_card_cards_group);
        reasonGroup = view.findViewById(R.id.suspend_card_reason_group);
        // The commit button's id comes from the com.lannedor.mbank.bankette R class, not from the
        // app's own R.
        commitButton = view.findViewById(com.lannedor.mbank.bankette.R.id.commit_button);
        fillCards();
        commitButton.setOnClickListener(v -> onCommit());
    }

    /**
     * Only cards of this bank can be blocked here, one radio button each.
     */
    private void fillCards() {
        // Clearing both the list and the group keeps tags and list indices aligned if fillCards
        // runs again.
        cards.clear();
        cardsGroup.removeAllViews();
        for (AccountCard card : AccountManager.getInstance().getAccountCards()) {
            // A card without a pan is left out, because both the button label and the request need
            // the pan.
            if (card.isBankCardAvailable() && card.getPan() != null)
                cards.add(card);
        }
        for (int i = 0; i < cards.size(); i++) {
            RadioButton button = new RadioButton(getContext());
            // generateViewId gives each button a unique id, which RadioGroup needs for single
            // choice and getCheckedRadioButtonId. The tag, not the id, carries the list index.
            button.setId(View.generateViewId());
            button.setTag(i);
            AccountCard card = cards.get(i);
            // The label is the formatted pan, two spaces, then the title, or nothing after the
            // spaces when the title is null.
            button.setText(StringUtil.getFormattedCardNumber(card.getPan()) + "  " + (card.getTitle() == null ? "" : card.getTitle()));
            cardsGroup.addView(button);
        }
        // With exactly one card, that card is checked in advance. With no cards the group stays
        // empty and onCommit shows the input error.
        if (cards.size() == 1)
            ((RadioButton) cardsGroup.getChildAt(0)).setChecked(true);
    }

    private AccountCard getSelectedCard() {
        // With nothing checked the id is View.NO_ID (-1), and findViewById returns null for it, so
        // the method returns null.
        View checked = cardsGroup.findViewById(cardsGroup.getCheckedRadioButtonId());
        return checked == null ? null : cards.get((Integer) checked.getTag());
    }

    /**
     * The reason code of the checked reason, or null when none is checked.
     */
    static IssuanceCardReasonStatus getReason(int checkedId) {
        if (checkedId == R.id.suspend_card_reason_missing)
            return IssuanceCardReasonStatus.MISSING_CARD;
        if (checkedId == R.id.suspend_card_reason_theft)
            return IssuanceCardReasonStatus.CARD_THEFT;
        if (checkedId == R.id.suspend_card_reason_broken)
            return IssuanceCardReasonStatus.BROKEN_CARD;
        return null;
    }

    private void onCommit() {
        // Both choices are checked before authentication, so the user is never asked to
        // authenticate for an incomplete form.
        if (getSelectedCard() == null || getReason(reasonGroup.getCheckedRadioButtonId()) == null) {
            SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.ERROR, getString(R.string.check_input));
            return;
        }
        AuthenticationManager.getInstance().generalAuthentication(this, SUSPEND_CARD_REQUEST);
    }

    @Override
    public void onAuthenticationComplete(int requestCode, BaseRequest.Builder builder, long requestId) {
        if (requestCode != SUSPEND_CARD_REQUEST)
            return;
        // The choices are read again after authentication because the user can change them
        // meanwhile. If either is now missing, the method stops without a message.
        AccountCard card = getSelectedCard();
        IssuanceCardReasonStatus reason = getReason(reasonGroup.getCheckedRadioButtonId());
        if (card == null || reason == null)
            return;
        // The builder handed back by the authentication is the base of the request. The reason
        // travels as the decimal string of the enum's value.
        SuspendCardRequest request = new SuspendCardRequest.Builder(builder)
                .pan(card.getPan())
                .reason(String.valueOf(reason.getValue()))
                .build();
        startProgress();
        ServiceGenerator.getInstance().createService(SuspendCardService.class).suspendCard(request)
                .enqueue(new AppCallback<SuspendCardResponse>(getBaseActivity(), "suspend_card") {
                    @Override
                    public void onRequestSuccess(Call<SuspendCardResponse> call, Response<SuspendCardResponse> response) {
                        finishProgress();
                        // The card is marked BLOCKED and stored again before the isAdded check, so
                        // the stored state changes even if the page has already gone.
                        card.setCardState(AccountCardState.BLOCKED.name());
                        AccountManager.getInstance().setAccount(card);
                        if (!isAdded())
                            return;
                        SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.INFO, getString(R.string.card_be_blocked));
                        // Closes this page through the activity's back handling once the success
                        // message is shown.
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onSessionIdExpired(Call<SuspendCardResponse> call, Response<SuspendCardResponse> response) {
                        // An expired session starts authentication again with the same request
                        // code. A successful retry comes back through onAuthenticationComplete and
                        // sends the request again with the new builder.
                        AuthenticationManager.getInstance().generalAuthentication(SuspendCardFragment.this, SUSPEND_CARD_REQUEST);
                    }
                });
    }

    @Override
    public void onRegisterNotComplete(int requestCode, long requestId) {
        SnackUtil.makeRegisterNotCompleteSnackBar(this);
    }

    @Override
    public void onCardInformationNotComplete(int requestCode, long requestId) {
    }

    @Override
    public void initViews() {
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.card_be_blocked);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    public int getFragmentID() {
        return 1053;
    }
}
