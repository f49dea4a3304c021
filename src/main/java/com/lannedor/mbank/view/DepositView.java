/*
 * Shows one deposit account from an AccountCard: balance, optional blocked amount, number, title,
 * owner, type and status icons. The styled attribute at index 0, default true, chooses between the
 * balance layout and the plain deposit layout. init inflates that layout into this RelativeLayout
 * and caches its child views. setData writes to those cached views, so it depends on init having
 * run. It first hides every optional row so a reused view shows nothing left over from an earlier
 * card. Clicks on the connected icon are forwarded to the listener registered with
 * setConnectedDepositCardListener.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.enums.DepositType;
import com.lannedor.mbank.fragment.SettingFragment;
import com.lannedor.mbank.interfaces.ConnectedDepositCardListener;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.StringUtil;

public class DepositView extends RelativeLayout {

    private TextView balanceTextView;
    private ImageView connectedDepositView;
    private ImageView defaultDepositView;
    private TextView depositNumberTextView;
    private TextView depositNameTextView;
    private TextView depositOwnerTextView;
    private Context context;
    private ImageView accountTypeImageView;
    private ImageView bankLogo;
    private View merchantAccountView;
    private boolean isBalanceView = false;
    private TextView blockedAmountTextView;
    private ConnectedDepositCardListener connectedDepositCardListener;
    private TextView depositTypeTitle;
    private TextView shebaNumberTextView;
    private TextView shebaTitle;
    private TextView blockedAmountTitle;
    private View depositDivider;

    public DepositView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray value = context.obtainStyledAttributes(attrs, R.styleable.DepositView);
        // Read and recycled before init, because init chooses the layout from this value.
        isBalanceView = value.getBoolean(0, true);
        value.recycle();

        init();
        setListener();

    }

    public DepositView(Context context) {
        super(context);
        this.context = context;
        init();
        setListener();
    }

    /**
     * Clicks are ignored when no listener is registered.
     */
    private void onConnectedClick(View view) {
        if (connectedDepositCardListener == null)
            return;
        connectedDepositCardListener.onClick();
    }

    private void init() {
        // The layout's children are attached to this view, so the findViewById calls below can
        // find them.
        inflate(context, isBalanceView ? R.layout.deposit_balance_view : R.layout.deposit_view, this);

        // Replaces the view's layout params with full width, content height and no margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        setLayoutParams(params);
        balanceTextView = findViewById(R.id.deposit_balance_text_view);
        blockedAmountTextView = findViewById(R.id.deposit_blocked_amount_text_view);
        connectedDepositView = findViewById(R.id.deposit_connect_view);
        defaultDepositView = findViewById(R.id.default_card_view);
        depositNumberTextView = findViewById(R.id.deposit_number_text_view);
        shebaNumberTextView = findViewById(R.id.sheba_number_text_view);
        depositNameTextView = findViewById(R.id.deposit_title_text_view);
        depositOwnerTextView = findViewById(R.id.deposit_owner_text_view);
        accountTypeImageView = findViewById(R.id.deposit_balance_account_type_image_view);
        merchantAccountView = findViewById(R.id.merchant_deposit_view);
        bankLogo = findViewById(R.id.payment_card_bank_logo_image_view);
        shebaTitle = findViewById(R.id.sheba_title_text_view);
        depositTypeTitle = findViewById(R.id.deposit_type_text_view);
        depositDivider = findViewById(R.id.deposit_view_divider);
        blockedAmountTitle = findViewById(R.id.deposit_blocked_amount_Title_text_view);

    }

    private void setListener() {
        connectedDepositView.setOnClickListener(this::onConnectedClick);
    }

    public void setConnectedDepositCardListener(ConnectedDepositCardListener connectedDepositCardListener) {
        this.connectedDepositCardListener = connectedDepositCardListener;
    }

    /**
     * Resets the optional rows, then fills in the texts and icons from the card.
     */
    public void setData(AccountCard accountCard) {
        blockedAmountTextView.setVisibility(GONE);
        blockedAmountTitle.setVisibility(GONE);
        shebaNumberTextView.setVisibility(GONE);
        shebaTitle.setVisibility(GONE);
        merchantAccountView.setVisibility(View.GONE);
        defaultDepositView.setVisibility(GONE);
        depositDivider.setVisibility(View.VISIBLE);

        // Tints the logo with the primary color only for PANs with this prefix, and only in the
        // light theme.
        if (accountCard.getPan() != null && accountCard.getPan().startsWith("606373") &&
                !SettingFragment.isDarkTheme()) {
            bankLogo.setColorFilter(getResources().getColor(R.color.color_primary), PorterDuff.Mode.SRC_ATOP);
        } else {
            bankLogo.clearColorFilter();
        }

        balanceTextView.setText(StringUtil.getFormatAmount(accountCard.getLastBalance(), accountCard.getCurrency()));

        // The blocked amount rows appear only in the balance layout and only for a non-zero
        // amount. A value of -1 shows three dashes instead of a formatted number.
        if (blockedAmountTextView != null && isBalanceView) {
            if (accountCard.getLastBlockedAmount() != 0) {
                blockedAmountTextView.setVisibility(VISIBLE);
                blockedAmountTitle.setVisibility(VISIBLE);
                if (accountCard.getLastBlockedAmount() == -1) {
                    blockedAmountTextView.setText("---");
                } else {
                    blockedAmountTextView.setText(StringUtil.getFormatAmount(accountCard.getLastBlockedAmount()));
                }
            }

        }

        // With no deposit type, the type title keeps its previous text.
        if (accountCard.getDepositType() != null) {
            depositTypeTitle.setText(DepositType.getDepositTypePersianName(accountCard.getDepositType()));
        }

        depositNumberTextView.setText(accountCard.getDepositNumber());
        depositNameTextView.setText(accountCard.getTitle());
        depositOwnerTextView.setText(accountCard.getOwner());
        // INVISIBLE keeps the icon's space in the layout, unlike the GONE used for the account
        // type icon.
        connectedDepositView.setVisibility(accountCard.isAccountCardConnected() ? VISIBLE : INVISIBLE);
        accountTypeImageView.setVisibility(accountCard.isMultiSignature() ? VISIBLE : GONE);

        // The stored merchant value is used as a regular expression matched against the whole
        // deposit number. If either value is missing, the merchant icon stays hidden from the
        // reset above.
        if (AppPref.getMerchantBlockAccountNumber() != null && accountCard.getDepositNumber() != null)
            merchantAccountView.setVisibility(accountCard.getDepositNumber().matches(AppPref.getMerchantBlockAccountNumber()) ? VISIBLE : GONE);

        // The default marker is only ever turned on here; the reset at the top turns it off for
        // other cards.
        if (accountCard.getDefaultCard())
            defaultDepositView.setVisibility(VISIBLE);
    }
}
