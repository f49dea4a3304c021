/*
 * Renders one bank card (title, owner, number, CVV2, expiry, balance, blocked amount, bank logo
 * and status markers) inside a RelativeLayout that inflates one of two layouts. A constructor
 * picks the layout, binds the child views and attaches click listeners; then setData stores the
 * AccountCard and BankBean, runs setCardColors to paint text and backgrounds, and fills texts and
 * visibilities, letting expired, blocked and reissue states override earlier values. The three
 * masked flags and secureDisplay are shared between setData and the click listeners, so both
 * render the number, CVV2 and expiry the same way. setData must run before any rendering that
 * reads accountCard or bankBean.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.BankBean;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.fragment.SettingFragment;
import com.lannedor.mbank.interfaces.ConnectedDepositCardListener;
import com.lannedor.mbank.util.IssuanceCardUtil;
import com.lannedor.mbank.util.StringUtil;
import com.squareup.picasso.Picasso;

/**
 * The view holds no card until setData is called, and every later setData call rebinds the same
 * child views in place.
 */
public class PaymentCardView extends RelativeLayout {

    private ImageView bankLogoImageView;
    private ImageView paymentCardBankLogoBack;
    private CardView cardView;
    private ImageView connectedCardView;
    private ImageView defaultCardView;
    private CustomTextView cardBalanceTextView;
    private CustomTextView cvv2Tv;
    private CustomTextView cvv2Title;
    private CustomTextView expireTv;
    private CustomTextView expireTitle;
    private CustomTextView cardBlockedAmountTextView;
    private CustomTextView cardBlockedAmountTitle;
    private TextView cardNumberTextView;
    private CustomTextView cardTitleTextView;
    private CustomTextView cardOwnerTextView;
    private BankBean bankBean;
    private Context context;
    private ConnectedDepositCardListener connectedDepositCardListener;
    /**
     * Chooses the inflated layout and, in setData, whether the CVV2 and expiry views may be hidden
     * and whether the balance is shown at all.
     */
    private boolean showDebitCard = false;
    private View bg_debitCardView;
    private View bgCardHeader;
    /**
     * Null until the first setData call; each click listener returns early in that case.
     */
    public AccountCard accountCard;

    /**
     * These flags are not reset by setData, so a state toggled by a click carries over when the
     * view is bound to another card.
     */
    public boolean cardNumberMasked = true, cvv2Masked = true, expireMasked = true ;
    /**
     * Masking applies only when this flag, the card_info_hide resource and the matching masked
     * flag are all true; setData(AccountCard) leaves any earlier value in place.
     */
    public boolean secureDisplay = false;

    public PaymentCardView(Context context) {
        super(context);

        this.context = context;

        init();
        setListener();
    }

    public PaymentCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Index 0 is the first attribute of the PaymentCardView styleable; its default is true, so
        // an XML-inflated view without the attribute uses the debit layout, while the one-argument
        // constructor keeps false.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PaymentCardView);
        showDebitCard = array.getBoolean(0, true);
        array.recycle();
        init();
        setListener();
    }

    private void init() {
        // Runs from both constructors after showDebitCard is settled, so the layout choice cannot
        // change later.
        if (showDebitCard) inflate(context, R.layout.debit_card_view_rv, this);
        else inflate(context, R.layout.payment_card_view, this);
        // Full width, height following the inflated content, with all margins cleared.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        setLayoutParams(params);

        cardView = findViewById(R.id.payment_card_view);
        bg_debitCardView = findViewById(R.id.bg_debitCardView);
        bankLogoImageView = findViewById(R.id.payment_card_bank_logo_image_view);
        paymentCardBankLogoBack = findViewById(R.id.paymentCardBankLogoBack);
        connectedCardView = findViewById(R.id.payment_card_connect_view);
        defaultCardView = findViewById(R.id.default_card_view);
        cardBalanceTextView = findViewById(R.id.payment_card_balance_text_view);
        expireTv = findViewById(R.id.expireTv);
        expireTitle = findViewById(R.id.expireTitle);
        cvv2Title = findViewById(R.id.cvv2Title);
        cvv2Tv = findViewById(R.id.cvv2Tv);
        cardBlockedAmountTextView = findViewById(R.id.payment_card_blocked_amount_text_view);
        cardBlockedAmountTitle = findViewById(R.id.deposit_blocked_amount_Title_text_view);
        cardNumberTextView = findViewById(R.id.payment_card_number_text_view);

        cardTitleTextView = findViewById(R.id.payment_card_title_text_view);
        cardOwnerTextView = findViewById(R.id.payment_card_owner_text_view);
        bgCardHeader = findViewById(R.id.card_header);
    }

    /**
     * Reads accountCard and bankBean, so it only works after setData has stored both. It picks one
     * of three palettes: a non-empty card color string, the bank's own colors when the account
     * color is -1, or the account color int.
     */
    private void setCardColors() {
        // A disabled card gets a semi-transparent gray overlay; the null foreground clears any
        // overlay left from an earlier bind.
        if (accountCard.isEnabled())
            cardView.setForeground(null);
        else
            cardView.setForeground(new ColorDrawable(getResources().getColor(R.color.semi_transparent_gray)));
        // The background is cleared too, so one left by an earlier bind (an expired or blocked
        // card) gives way to this card's color.
        bg_debitCardView.setBackground(null);

        int accountColorInt = this.accountCard.getAccountColor();
        int color = context.getResources().getColor(bankBean.getCardBackgroundColorId());

        String cardBodyTitleColor = bankBean.getCardTextColorStr();
        int cardHeaderTextColor = context.getResources().getColor(bankBean.getCardHeaderTextColorStr());
        int headerBackgroundColor = context.getResources().getColor(bankBean.getCardHeaderBackgroundColorId());

        // Card color strings go through Color.parseColor, so they must be in a form it accepts,
        // such as "#RRGGBB", or it throws IllegalArgumentException.
        if (!accountCard.getCardColor().isEmpty()) {
            // The background was cleared above, so the check below always fills it.
            if (bg_debitCardView.getBackground() == null) {
                if (SettingFragment.isDarkTheme())
                    bg_debitCardView.setBackgroundColor(Color.parseColor(accountCard.getCardColorDark()));
                else
                    bg_debitCardView.setBackgroundColor(Color.parseColor(accountCard.getCardColor()));
            }

            connectedCardView.setColorFilter(getResources().getColor(R.color.black));
            cardNumberTextView.setTextColor(getResources().getColor(R.color.black));
            cardBalanceTextView.setTextColor(getResources().getColor(R.color.black));
            if (bgCardHeader != null)
                bgCardHeader.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_balance_card_amount_white, null));
            cardTitleTextView.setTextColor(getResources().getColor(R.color.card_header_text_color_general));
            cardOwnerTextView.setTextColor(getResources().getColor(R.color.card_header_text_color_general));

        } else if (accountColorInt == -1) { // have not specified color
            // The bank's text color string is parsed here for the icons and every body text, and
            // the bank's header colors are used for the title and owner.
            connectedCardView.setColorFilter(Color.parseColor(cardBodyTitleColor));
            defaultCardView.setColorFilter(Color.parseColor(cardBodyTitleColor));

            bgCardHeader.setBackgroundColor(headerBackgroundColor);

            cardTitleTextView.setTextColor(cardHeaderTextColor);
            cardOwnerTextView.setTextColor(cardHeaderTextColor);

            cardBalanceTextView.setTextColor(Color.parseColor(cardBodyTitleColor));

            if (bg_debitCardView.getBackground() == null) {
                bg_debitCardView.setBackgroundColor(color);
            }

            cardNumberTextView.setTextColor(Color.parseColor(cardBodyTitleColor));

            cvv2Tv.setTextColor(Color.parseColor(cardBodyTitleColor));
            expireTv.setTextColor(Color.parseColor(cardBodyTitleColor));
            cvv2Title.setTextColor(Color.parseColor(cardBodyTitleColor));
            expireTitle.setTextColor(Color.parseColor(cardBodyTitleColor));

            cardBlockedAmountTextView.setTextColor(Color.parseColor(cardBodyTitleColor));
            cardBlockedAmountTitle.setTextColor(Color.parseColor(cardBodyTitleColor));

            // In dark theme, PANs starting with 606373 have all body texts and icons switched to
            // the card_body_text_mehr_dark color; any other PAN in dark theme only has its header
            // background changed.
            if (accountCard.getPan() != null && accountCard.getPan().startsWith("606373") && SettingFragment.isDarkTheme()) {
                cardNumberTextView.setTextColor(context.getResources().getColor(R.color.card_body_text_mehr_dark));
                cvv2Tv.setTextColor(context.getResources().getColor(R.color.card_body_text_mehr_dark));
                expireTv.setTextColor(context.getResources().getColor(R.color.card_body_text_mehr_dark));
                cvv2Title.setTextColor(context.getResources().getColor(R.color.card_body_text_mehr_dark));
                expireTitle.setTextColor(context.getResources().getColor(R.color.card_body_text_mehr_dark));
                cardBlockedAmountTextView.setTextColor(context.getResources().getColor(R.color.card_body_text_mehr_dark));
                cardBlockedAmountTitle.setTextColor(context.getResources().getColor(R.color.card_body_text_mehr_dark));
                connectedCardView.setColorFilter(context.getResources().getColor(R.color.card_body_text_mehr_dark));
                defaultCardView.setColorFilter(context.getResources().getColor(R.color.card_body_text_mehr_dark));

                cardTitleTextView.setTextColor(context.getResources().getColor(R.color.card_header_text_color_general));
                cardOwnerTextView.setTextColor(context.getResources().getColor(R.color.card_header_text_color_general));
                cardBalanceTextView.setTextColor(context.getResources().getColor(R.color.card_body_text_mehr_dark));
            } else if (SettingFragment.isDarkTheme()) {
                bgCardHeader.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.header_card_shetab_dark));
            }
        } else {
            // An account color int other than -1 is the card background, with black_primary for
            // the texts and icons.
            connectedCardView.setColorFilter(context.getResources().getColor(R.color.black_primary));
            defaultCardView.setColorFilter(context.getResources().getColor(R.color.black_primary));
            bgCardHeader.setBackgroundColor(headerBackgroundColor);

            cardNumberTextView.setTextColor(context.getResources().getColor(R.color.black_primary));
            cardTitleTextView.setTextColor(context.getResources().getColor(R.color.black_primary));
            cardBalanceTextView.setTextColor(context.getResources().getColor(R.color.black_primary));

            cvv2Tv.setTextColor(context.getResources().getColor(R.color.black_primary));
            expireTv.setTextColor(context.getResources().getColor(R.color.black_primary));
            cvv2Title.setTextColor(context.getResources().getColor(R.color.black_primary));
            expireTitle.setTextColor(context.getResources().getColor(R.color.black_primary));

            if (bg_debitCardView.getBackground() == null)
                bg_debitCardView.setBackgroundColor(accountColorInt);
            defaultCardView.setColorFilter(context.getResources().getColor(R.color.black_primary));

            // In dark theme the header background changes only for a non-null PAN not starting
            // with 606373, but the title and owner colors change for every card.
            if (SettingFragment.isDarkTheme()){
                if (accountCard.getPan() != null){
                    if (!accountCard.getPan().startsWith("606373"))
                        bgCardHeader.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.header_card_shetab_dark));
                }
                cardTitleTextView.setTextColor(context.getResources().getColor(R.color.card_header_text_color_general));
                cardOwnerTextView.setTextColor(context.getResources().getColor(R.color.card_header_text_color_general));
            }
        }
    }

    private void setListener() {
        // The connected-card icon forwards clicks to connectedDepositCardListener, and the click
        // is ignored while no listener is set.
        connectedCardView.setOnClickListener(v -> onConnectedCardClick(v));
        // When card_info_hide is false no toggle listeners are attached, so the number, CVV2 and
        // expiry always show in full.
        if (getResources().getBoolean(R.bool.card_info_hide)) {
            cardNumberTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (accountCard == null) return;
                    // The flag flips even when masking is off, so it may already be toggled by the
                    // time secureDisplay is turned on.
                    cardNumberMasked = !cardNumberMasked;
                    getCardNumberTextView(PaymentCardView.this).setText(cardNumberMasked && getResources().getBoolean(R.bool.card_info_hide)&& secureDisplay ? StringUtil.getSecureFormattedCardNumber(accountCard.getPan()) : StringUtil.getFormattedCardNumber(accountCard.getPan()));
                }
            });
        }
        if (getResources().getBoolean(R.bool.card_info_hide)) {
            cvv2Tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (accountCard == null) return;
                    cvv2Masked = !cvv2Masked;
                    // Only a CVV2 of three or more characters can be masked as "***"; a shorter
                    // one is always shown as it is.
                    if (accountCard.getCvv2().length() >= 3)
                        getCvv2TextView(PaymentCardView.this).setText(String.format("CVV2: %s", cvv2Masked && getResources().getBoolean(R.bool.card_info_hide)&& secureDisplay ? "***" : accountCard.getCvv2()));
                    else
                        getCvv2TextView(PaymentCardView.this).setText(String.format("CVV2: %s", accountCard.getCvv2()));

                }
            });
        }

        if (getResources().getBoolean(R.bool.card_info_hide)) {
            expireTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (accountCard == null) return;
                    expireMasked = !expireMasked;
                    // The expiry is formatted only when it has exactly four characters; otherwise
                    // only the label is shown. For "1205" the first two digits give 12, so the
                    // text is "<label> 12/05"; for "0312" they give 3, below 10, so the format "%s
                    // 14%s/%s" yields "<label> 1403/12".
                    if (accountCard.getExpireDate() != null && accountCard.getExpireDate().length() == 4) {
                        if (getResources().getBoolean(R.bool.card_info_hide)&& expireMasked && secureDisplay)
                            getExpireTextView(PaymentCardView.this).setText(String.format("%s %s", getViewContext(PaymentCardView.this).getString(R.string.expire_date), "**/**"));
                        else if (Integer.parseInt(accountCard.getExpireDate().substring(0, 2)) >= 10)
                            getExpireTextView(PaymentCardView.this).setText(String.format("%s %s/%s", getViewContext(PaymentCardView.this).getString(R.string.expire_date), accountCard.getExpireDate().substring(0, 2), accountCard.getExpireDate().substring(2, 4)));
                        else
                            getExpireTextView(PaymentCardView.this).setText(String.format("%s 14%s/%s", getViewContext(PaymentCardView.this).getString(R.string.expire_date), accountCard.getExpireDate().substring(0, 2), accountCard.getExpireDate().substring(2, 4)));
                    } else
                        getExpireTextView(PaymentCardView.this).setText(R.string.expire_date);
                }
            });
        }
    }

    /**
     * These static accessors let the anonymous listeners reach the child views and context of the
     * enclosing instance.
     */
    public static TextView getCardNumberTextView(PaymentCardView paymentCardView) {
        return paymentCardView.cardNumberTextView;
    }

    public static CustomTextView getCvv2TextView(PaymentCardView paymentCardView) {
        return paymentCardView.cvv2Tv;
    }

    public static Context getViewContext(PaymentCardView paymentCardView) {
        return paymentCardView.context;
    }
    public static CustomTextView getExpireTextView(PaymentCardView paymentCardView) {
        return paymentCardView.expireTv;
    }


    /**
     * The clicked view is ignored; only the listener's no-argument onClick is called.
     */
    private void onConnectedCardClick(View view) {
        if (connectedDepositCardListener == null)
            return;
        connectedDepositCardListener.onClick();
    }


    public void setConnectedDepositCardListener(ConnectedDepositCardListener connectedDepositCardListener) {
        this.connectedDepositCardListener = connectedDepositCardListener;
    }

    /**
     * Looks up the bank by the card's shetab identifier code and keeps the current secureDisplay
     * value.
     */
    public void setData(AccountCard accountCard) {

        setData(accountCard, BankInfoManager.getInstance().getBankBean(accountCard.getShetabIdentifierCode()));
    }



    /**
     * Sets secureDisplay before binding, so the masking checks in setData and in later clicks use
     * the new value.
     */
    public void setData(AccountCard accountCard, boolean secureDisplay) {
        this.secureDisplay = secureDisplay;
        setData(accountCard, BankInfoManager.getInstance().getBankBean(accountCard.getShetabIdentifierCode()));
    }

    /**
     * Does the full bind. Colors are applied first, then texts and visibilities, then the expired,
     * blocked and status overrides, each of which may overwrite what an earlier step set.
     */
    public void setData(AccountCard accountCard, BankBean bankBean) {
        this.bankBean = bankBean;
        this.accountCard = accountCard;
        if (context != null){
            // When isSavedCvv2 is set on the non-debit layout, the CVV2 and expiry views are
            // hidden. The other branch shows only the CVV2 views and leaves expiry visibility as
            // it was.
            if (context.getResources().getBoolean(R.bool.isSavedCvv2) && !showDebitCard){
                cvv2Tv.setVisibility(GONE);
                cvv2Title.setVisibility(GONE);
                expireTv.setVisibility(GONE);
                expireTitle.setVisibility(GONE);
            }
            else {
                cvv2Tv.setVisibility(VISIBLE);
                cvv2Title.setVisibility(VISIBLE);
            }
        }
        // Runs before the expired and blocked handling below, so their backgrounds replace the
        // colors chosen here.
        setCardColors();
        cvv2Tv.setText(accountCard.getCvv2());
        // Uses the same rule as the CVV2 click listener, so the first render and later toggles
        // agree.
        if (accountCard.getCvv2().length() >= 3)
            this.cvv2Tv.setText(String.format("CVV2: %s", getResources().getBoolean(R.bool.card_info_hide) && cvv2Masked && secureDisplay ? "***" : accountCard.getCvv2()));
        else
            this.cvv2Tv.setText(String.format("CVV2: %s", accountCard.getCvv2()));

        // Same four-character formatting as the expiry click listener, including the "14" prefix
        // when the first two digits are below 10.
        if (accountCard.getExpireDate() != null && accountCard.getExpireDate().length() == 4) {
            if (getResources().getBoolean(R.bool.card_info_hide) && expireMasked && secureDisplay)
                expireTv.setText(String.format("%s %s", this.context.getString(R.string.expire_date), "**/**"));

            else if (Integer.parseInt(accountCard.getExpireDate().substring(0, 2)) >= 10)
                this.expireTv.setText(String.format("%s %s/%s", this.context.getString(R.string.expire_date), accountCard.getExpireDate().substring(0, 2), accountCard.getExpireDate().substring(2, 4)));
            else
                this.expireTv.setText(String.format("%s 14%s/%s", this.context.getString(R.string.expire_date), accountCard.getExpireDate().substring(0, 2), accountCard.getExpireDate().substring(2, 4)));
        } else
            this.expireTv.setText(R.string.expire_date);

        //blocked balance
        if (accountCard.getLastBlockedAmount() == 0) {
            cardBlockedAmountTextView.setVisibility(GONE);
            cardBlockedAmountTitle.setVisibility(GONE);
        } else {
            // A blocked amount of 0 hides both views, -1 shows "---", and any other value is
            // formatted by StringUtil.getFormatAmount.
            cardBlockedAmountTextView.setVisibility(VISIBLE);
            cardBlockedAmountTitle.setVisibility(VISIBLE);
            if (accountCard.getLastBlockedAmount() == -1)
                cardBlockedAmountTextView.setText("---");
            else
                cardBlockedAmountTextView.setText(StringUtil.getFormatAmount(accountCard.getLastBlockedAmount()));
        }

        // The number is masked only when card_info_hide, cardNumberMasked and secureDisplay are
        // all true; otherwise the full formatted PAN is shown.
        cardNumberTextView.setText(getResources().getBoolean(R.bool.card_info_hide) && cardNumberMasked && secureDisplay ? StringUtil.getSecureFormattedCardNumber(accountCard.getPan()) : StringUtil.getFormattedCardNumber(accountCard.getPan()));
        cardTitleTextView.setText(accountCard.getTitle());
        cardOwnerTextView.setText(accountCard.getOwner());
        // A logo id of 0 skips loading, which leaves whatever image the logo views already hold.
        // The second logo view is loaded only when the inflated layout contains it.
        if (bankBean.getLogoImage() != 0) {
            Picasso.with(context).load(bankBean.getLogoImage()).into(bankLogoImageView);
            if (paymentCardBankLogoBack != null){
                Picasso.with(context).load(bankBean.getLogoImage()).into(paymentCardBankLogoBack);
            }
        }
        // INVISIBLE keeps the icon's space in the layout, so the surrounding views do not shift
        // between connected and unconnected cards.
        connectedCardView.setVisibility(accountCard.isAccountCardConnected() ? VISIBLE : INVISIBLE);
        // On the non-debit layout a zero balance hides the balance view; the debit layout never
        // shows the balance.
        if (!showDebitCard)
            this.cardBalanceTextView.setVisibility(accountCard.getLastBalance() == 0 ? GONE : VISIBLE);

        if (!showDebitCard)
            this.cardBalanceTextView.setText(StringUtil.getFormatAmount(accountCard.getLastBalance(), accountCard.getCurrency()));
        else
            this.cardBalanceTextView.setVisibility(GONE);

        if (accountCard.getDefaultCard())
            defaultCardView.setVisibility(VISIBLE);
        else
            defaultCardView.setVisibility(GONE);

        // The tint is cleared on every bind so that an expired tint from an earlier card does not
        // stay on a reused view.
        bankLogoImageView.setColorFilter(context.getResources().getColor(R.color.transparent));

        // Expired cards get the expired title, a gray tint on the logo and an expired background,
        // and the balance goes INVISIBLE. Blocked cards that are not expired get the blocked
        // background and title.
        if (accountCard.isExpiredCard() || accountCard.isExpireCloneFromServer()) {
            this.cardTitleTextView.setText(context.getString(R.string.card_expired));
            bankLogoImageView.setColorFilter(context.getResources().getColor(R.color.card_expired));
            bg_debitCardView.setBackgroundColor(context.getResources().getColor(R.color.card_expired));
            this.cardBalanceTextView.setVisibility(INVISIBLE);
        } else if (accountCard.isBlocked()) {
            bg_debitCardView.setBackgroundResource(R.drawable.bg_card_blocked);
            bg_debitCardView.setBackgroundResource(R.drawable.bg_card_blocked);
            this.cardTitleTextView.setText(context.getString(R.string.card_be_blocked));
        }

        // recheck for status 1234
        if (IssuanceCardUtil.getInstance().isStatus1234(accountCard)) {
            // This check runs after the expired and blocked handling, so a card it matches always
            // shows the reissue title and background, whatever was set above.
            this.cardTitleTextView.setText(context.getString(R.string.waiting_for_card_to_be_reissued));
            bg_debitCardView.setBackgroundResource(R.drawable.bg_reissued_card_normal);
            // An expired card also gets the gray foreground; a blocked one has the blocked
            // background put back over the reissue background.
            if (accountCard.isExpiredCard() || accountCard.isExpireCloneFromServer())
                this.cardView.setForeground(new ColorDrawable(getResources().getColor(R.color.semi_transparent_gray)));

            else if (accountCard.isBlocked()) {
                bg_debitCardView.setBackgroundResource(R.drawable.bg_card_blocked);
            }
        } else if (IssuanceCardUtil.getInstance().isStatus5678(accountCard)) {
            // For this status the title is rewritten again: an expired card shows the default
            // bank's Persian name, a blocked one the blocked text, and any other card its own
            // title.
            if (accountCard.isExpiredCard() || accountCard.isExpireCloneFromServer())
                cardTitleTextView.setText(BankInfoManager.getInstance().getBankPersianNameById(BankInfoManager.getInstance().getDefaultBankId()));
            else if (accountCard.isBlocked())
                this.cardTitleTextView.setText(context.getString(R.string.card_be_blocked));
            else
                this.cardTitleTextView.setText(accountCard.getTitle());
        }
    }
}
