/*
 * The first step of the recurring-event wizard: the account or card the event is paid from (one of
 * the user's own, or a card added here through CardManagementFragment) and the target it is paid
 * to, a deposit, card or IBAN number whose type is told from the number as AccountType reads it.
 * On next it writes source, target, target type and the saved person of that number (if any) into
 * the shared RegularEventWizardFragment.regularEvent and tells the wizard.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.databaseModel.RegularEvent;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.CardManageMode;
import com.lannedor.mbank.interfaces.EventWizardListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the wizard; eventWizardListener must be set for next to advance it.
 */
public class EventWizardStep1Fragment extends AppPageFragment {

    private Spinner sourceSpinner;
    private EditText targetEditText;
    private EventWizardListener eventWizardListener;
    /**
     * Kept in the same order as the spinner titles, so a spinner position indexes this list
     * directly.
     */
    private List<AccountCard> sources = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event_wizard_step1, container, false);
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.event_wizard_step1_title);
    }

    @Override
    public void findViews() {
        sourceSpinner = rootView.findViewById(R.id.step_1_source_spinner);
        targetEditText = rootView.findViewById(R.id.step_1_target_edit_text);
    }

    @Override
    public void initViews() {
        // The static event is read on every initViews, so coming back to this step restores the
        // saved source and target.
        RegularEvent regularEvent = RegularEventWizardFragment.regularEvent;
        AccountCard source = AccountManager.getInstance().getAccount(regularEvent.getSourceId());
        // The key is the PAN, or the deposit number when the PAN is empty, which is the same rule
        // showSources matches on.
        showSources(source == null ? null
                : TextUtils.isEmpty(source.getPan()) ? source.getDepositNumber() : source.getPan());
        if (regularEvent.getTarget() != null)
            targetEditText.setText(regularEvent.getTarget());
    }

    @Override
    public void setListeners() {
        rootView.findViewById(R.id.step_1_add_card_button).setOnClickListener(v -> addCard());
        rootView.findViewById(R.id.step_1_next_button).setOnClickListener(v -> setRegularEventData());
    }

    public void setEventWizardListener(EventWizardListener eventWizardListener) {
        this.eventWizardListener = eventWizardListener;
    }

    /**
     * The user's deposits and this bank's cards; a card just added (by its PAN) is selected.
     */
    public void showSources(String selectedPan) {
        // Rebuilt on each call, so a card added through addCard shows up when the list is shown
        // again.
        sources = AccountManager.getInstance().filterList(true, true, false);
        List<String> titles = new ArrayList<>();
        int selected = 0;
        for (AccountCard card : sources) {
            String number = TextUtils.isEmpty(card.getPan()) ? card.getDepositNumber() : card.getPan();
            // Label is the title, a space and the number, or just the number when the title is
            // empty.
            titles.add(TextUtils.isEmpty(card.getTitle()) ? number : card.getTitle() + " " + number);
            // When two entries share a number, the last one wins because selected is overwritten.
            if (selectedPan != null && selectedPan.equals(number))
                selected = titles.size() - 1;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, titles);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sourceSpinner.setAdapter(adapter);
        // Selection is set only when there is at least one entry.
        if (!titles.isEmpty())
            sourceSpinner.setSelection(selected);
    }

    private void addCard() {
        CardManagementFragment cardFragment = new CardManagementFragment();
        cardFragment.setAddEditCardListenerListener(null, "0", CardManageMode.ADD, false, true);
        // The wizard listener is handed on so the card page reports to the same wizard.
        cardFragment.setEventWizardListener(eventWizardListener);
        startFragment(cardFragment);
    }

    private void setRegularEventData() {
        // Clears an error left by an earlier attempt.
        targetEditText.setError(null);
        String target = targetEditText.getText().toString().trim();
        if (target.isEmpty()) {
            targetEditText.requestFocus();
            targetEditText.setError(getString(R.string.error_fill_destination_field));
            return;
        }
        AccountType targetType = AccountType.getAccountType(target);
        // Only deposit, card, Shetab card and IBAN targets are accepted; any other type read from
        // the number is refused.
        if (targetType != AccountType.DEPOSIT && targetType != AccountType.CARD
                && targetType != AccountType.CARD_SHETAB && targetType != AccountType.IBAN) {
            targetEditText.requestFocus();
            targetEditText.setError(getString(R.string.no_destination_type));
            return;
        }
        int position = sourceSpinner.getSelectedItemPosition();
        // With an empty list, getSelectedItemPosition gives -1, so the user is sent to add a card
        // and nothing is saved.
        if (position < 0 || position >= sources.size()) {
            addCard();
            return;
        }
        People people = AppDataSource.getInstance().getPeopleByAccount(target);
        RegularEvent regularEvent = RegularEventWizardFragment.regularEvent;
        regularEvent.setSourceId(sources.get(position).getId());
        regularEvent.setTarget(target);
        regularEvent.setTargetType(targetType.getCode());
        // With no saved person for the number, the id is -1 and the name null.
        regularEvent.setPeopleId(people != null ? people.getId() : -1);
        regularEvent.setTargetName(people != null ? people.getName() : null);
        // The event is already filled before this check, even when no listener is set.
        if (eventWizardListener != null)
            eventWizardListener.onStep1Complete();
    }
}
