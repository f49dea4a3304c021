/*
 * The transfer limits page: asks TransferService.getRules (authenticated with the user's session)
 * and lists, for each kind of transfer, the amount from which a ticket is needed - to one's own
 * accounts and to others. Each kind is named by its destination type row (DestinationTypeDescription
 * codes 1001-1007). The refresh action asks again.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.DestinationTypeDescription;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.MoneyTransferRulesRequest;
import com.lannedor.mbank.network.response.TransferConstraintInfoResponseBean;
import com.lannedor.mbank.network.response.TransferConstraintResponseBeanClient;
import com.lannedor.mbank.network.service.TransferService;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.orm.SugarRecord;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MoneyTransferRulesFragment extends AppPageFragment implements AuthenticationListener {

    /**
     * Passed to the authentication manager; onAuthenticationComplete does not check it.
     */
    private static final int REQUEST_CODE_RULES = 1;

    /**
     * Created in onCreateView; showRules does nothing while it is null.
     */
    private LinearLayout rulesLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built in code: a padded vertical column inside a ScrollView, filled by addRule.
        ScrollView scrollView = new ScrollView(inflater.getContext());
        rulesLayout = new LinearLayout(inflater.getContext());
        rulesLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        rulesLayout.setPadding(padding, padding, padding, padding);
        scrollView.addView(rulesLayout);
        return scrollView;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getResource().getString(R.string.money_transfer_title);
    }

    @Override
    public void initViews() {
        // The rules are requested as soon as the views are set up.
        refresh();
    }

    public void refresh() {
        AuthenticationManager.getInstance().generalAuthentication(this, REQUEST_CODE_RULES, true);
    }

    @Override
    public void onAuthenticationComplete(int requestCode, BaseRequest.Builder builder, long requestId) {
        startProgress();
        // The request carries only the authenticated session fields that the builder supplies.
        MoneyTransferRulesRequest request = new MoneyTransferRulesRequest.Builder(builder).build();
        ServiceGenerator.getInstance().createService(TransferService.class).getRules(request)
            .enqueue(new AppCallback<TransferConstraintResponseBeanClient>(getBaseActivity(), "get_rules") {
                @Override
                public void onRequestSuccess(Call<TransferConstraintResponseBeanClient> call, Response<TransferConstraintResponseBeanClient> response) {
                    // The body may be null; showRules then returns and leaves the previous rows in
                    // place.
                    showRules(response.body());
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

    private void showRules(TransferConstraintResponseBeanClient rules) {
        if (rulesLayout == null || rules == null) return;
        // Old rows are removed so that a refresh replaces the list rather than adding to it.
        rulesLayout.removeAllViews();
        // Seven kinds are shown in a fixed order, each paired with the destination code used to
        // look up its display name.
        addRule(DestinationTypeDescription.INTERNAL_CARD_TO_CARD, rules.getInternalCardToCard());
        addRule(DestinationTypeDescription.SHETABI, rules.getShetabiCardToCard());
        addRule(DestinationTypeDescription.CARD_TO_DEPOSIT, rules.getCardToDepositTransfer());
        addRule(DestinationTypeDescription.DEPOSIT_TO_DEPOSIT, rules.getNormalTransfer());
        addRule(DestinationTypeDescription.PAYA, rules.getAchNormalTransfer());
        addRule(DestinationTypeDescription.SATNA, rules.getRtgsNormalTransfer());
        addRule(DestinationTypeDescription.INSTITUTE, rules.getInstituteTransfer());
    }

    /**
     * A kind the server gives no limits for is left out.
     */
    private void addRule(int code, TransferConstraintInfoResponseBean rule) {
        // A null rule is skipped rather than shown as empty lines.
        if (rule == null) return;
        // Looks the code up in the local DestinationTypeDescription table by its CODE column,
        // passed as a string argument.
        List<DestinationTypeDescription> rows = SugarRecord.find(DestinationTypeDescription.class,
            "CODE = ?", String.valueOf(code));
        // When no row matches, the code itself is shown as text, so a kind is always listed once
        // the server sends it.
        String name = rows.isEmpty() ? String.valueOf(code) : rows.get(0).getDestinationTypeName();
        TextView textView = new TextView(context);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        // Three lines: the kind's name, the minimum amount that needs a ticket, and the same limit
        // for transfers to others.
        textView.setText(name + "\n"
            + format(rule.getMinTicketAmount()) + "\n"
            + format(rule.getMinTicketToOthersAmount()));
        rulesLayout.addView(textView);
    }

    private String format(Long amount) {
        // A missing limit is shown as "-" instead of 0, so "no limit given" is not mistaken for
        // zero.
        return amount == null ? "-" : StringUtil.getFormatAmount(amount);
    }
}
