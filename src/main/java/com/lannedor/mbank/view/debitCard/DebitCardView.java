/*
 * Shows one bank card as a custom layout driven by an MVI presenter. render paints a CardViewState
 * onto the inflated card, and PublishSubjects carry load requests and tap intents out to the
 * CardPresenter that the Mosby delegate creates and binds. Callers push an AccountCard or BankBean
 * into the relays, the presenter turns them into states, and render draws them. The card_info_hide
 * resource flag controls both the tap listeners on number, expiry and CVV2 and the masking of
 * those fields, so with the flag off those intents never emit and nothing is masked.
 */
package com.lannedor.mbank.view.debitCard;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.card.CardPresenter;
import com.lannedor.mbank.card.CardViewState;
import com.lannedor.mbank.card.IDebitCardView;
import com.lannedor.mbank.common.BankBean;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.interfaces.ConnectedDepositCardListener;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.view.CustomTextView;
import com.hannesdorfmann.mosby3.ViewGroupMviDelegate;
import com.hannesdorfmann.mosby3.ViewGroupMviDelegateCallback;
import com.hannesdorfmann.mosby3.ViewGroupMviDelegateImpl;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class DebitCardView extends RelativeLayout implements IDebitCardView, ViewGroupMviDelegateCallback<IDebitCardView, CardPresenter> {
    /**
     * The delegate calls createPresenter and getMvpView on this class and is driven by the attach
     * and detach overrides below, so the presenter is bound only while the view is in a window.
     */
    private final ViewGroupMviDelegate<IDebitCardView, CardPresenter> mviDelegate =
            new ViewGroupMviDelegateImpl<>(this, this, true);
    private Context context;
    public ImageView bankLogoImageView;
    private ImageView bankNameImageView;
    private CardView cardView;
    private CustomTextView cardNumberTextView, cardOwnerTextView, cardExpireDateTextView, cardCvv2TextView;

    private ImageView connectedCardView;

    /**
     * A PublishSubject only reaches subscribers present when it emits, so values pushed into these
     * relays before the presenter subscribes on attach are dropped.
     */
    private PublishSubject<AccountCard> accountCardRelay = PublishSubject.create();
    private PublishSubject<BankBean> bankBeanRelay = PublishSubject.create();
    private ConnectedDepositCardListener connectedDepositCardListener;

    /**
     * Read only inside render, so a change shows on the next render and not at once.
     */
    private boolean editMode;

    /**
     * Each tap emits true; the value carries nothing beyond the tap itself.
     */
    private PublishSubject<Boolean> cvv2ClickIntent = PublishSubject.create();
    private PublishSubject<Boolean> expireDateClickIntent = PublishSubject.create();
    private PublishSubject<Boolean> numberClickIntent = PublishSubject.create();

    /**
     * init must run before setListener because the listeners go on views that init looks up in the
     * inflated layout.
     */
    public DebitCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        setListener();
    }

    public DebitCardView(Context context) {
        super(context);
        this.context = context;
        init();
        setListener();
    }

    private void onConnectedCardClick(View view) {
        if (connectedDepositCardListener == null)
            return;

        connectedDepositCardListener.onClick();
    }

    private void onCvv2Click(View view) {
        cvv2ClickIntent.onNext(true);
    }

    private void onExpireDateClick(View view) {
        expireDateClickIntent.onNext(true);
    }

    private void onNumberClick(View view) {
        numberClickIntent.onNext(true);
    }

    private void init() {
        RelativeLayout.inflate(context, R.layout.debit_card_view, this);
        // Replaces any layout params the inflater took from attrs with full width, content height
        // and no margins.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutParams);
        cardView = findViewById(R.id.card_view);
        bankLogoImageView = findViewById(R.id.bank_logo_image_view);
        bankNameImageView = findViewById(R.id.card_bank_name_image_view);
        connectedCardView = findViewById(R.id.debit_card_connect_view);
        cardNumberTextView = findViewById(R.id.card_number_text_view);
        cardOwnerTextView = findViewById(R.id.card_owner_text_view);
        cardExpireDateTextView = findViewById(R.id.card_expire_date);
        cardCvv2TextView = findViewById(R.id.card_expire_cvv2);
    }

    /**
     * The connected-card icon is always clickable, but the three field taps are wired only when
     * card_info_hide is true.
     */
    private void setListener() {
        connectedCardView.setOnClickListener(this::onConnectedCardClick);

        if (getResources().getBoolean(R.bool.card_info_hide)) {
            cardCvv2TextView.setOnClickListener(this::onCvv2Click);
            cardExpireDateTextView.setOnClickListener(this::onExpireDateClick);
            cardNumberTextView.setOnClickListener(this::onNumberClick);
        }
    }

    @Override
    @NonNull
    public Observable<Boolean> cvv2ClickIntent() {
        return cvv2ClickIntent;
    }

    @Override
    @NonNull
    public Observable<Boolean> expireDateClickIntent() {
        return expireDateClickIntent;
    }

    public PublishSubject<AccountCard> getAccountCardRelay() {
        return accountCardRelay;
    }


    public PublishSubject<BankBean> getBankBeanRelay() {
        return bankBeanRelay;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    @NonNull
    public Observable<AccountCard> loadAccountCardIntent() {
        return accountCardRelay;
    }

    @Override
    @NonNull
    public Observable<BankBean> loadBankBeanIntent() {
        return bankBeanRelay;
    }

    @Override
    @NonNull
    public Observable<Boolean> numberClickIntent() {
        return numberClickIntent;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mviDelegate.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mviDelegate.onDetachedFromWindow();
    }

    /**
     * Draws the state in a fixed order: resolve the bank, then number, owner, background colour,
     * expiry, CVV2, bank images and the connected icon.
     */
    @Override
    public void render(CardViewState state) {
        AccountCard accountCard = state.getAccountCard();
        BankBean bankBean = state.getBankBean();

        // When the state has a card but no bank, the bank is looked up by the card's Shetab
        // identifier code.
        if (accountCard != null && bankBean == null)
            bankBean = BankInfoManager.getInstance().getBankBean(accountCard.getShetabIdentifierCode());

        // With no card or no resolvable bank, only the connected icon is hidden, and the text
        // fields keep whatever an earlier render set.
        if (accountCard == null || bankBean == null) {
            connectedCardView.setVisibility(GONE);
            return;
        }

        // Masking needs both the resource flag and the state's hide flag; if either is false, the
        // full formatted PAN is shown.
        String number = getResources().getBoolean(R.bool.card_info_hide) && state.isHideNumber() ?
                StringUtil.getSecureFormattedCardNumber(accountCard.getPan()) :
                StringUtil.getFormattedCardNumber(accountCard.getPan());
        cardNumberTextView.setText(number);
        cardOwnerTextView.setText(accountCard.getTitle());
        int cardColor = accountCard.getAccountColor();
        cardView.setCardBackgroundColor(cardColor);

        // Only a four-character expiry is split into two-digit halves; any other value shows just
        // the label.
        if (accountCard.getExpireDate() != null && accountCard.getExpireDate().length() == 4) {

            if (getResources().getBoolean(R.bool.card_info_hide) && state.isHideExpireDate()) {
                String exp = String.format("%s %s", context.getString(R.string.expire_date), "**/**");
                cardExpireDateTextView.setText(exp);
            } else if (Integer.parseInt(accountCard.getExpireDate().substring(0, 2)) >= 10) {
                cardExpireDateTextView.setText(String.format("%s %s/%s", context.getString(R.string.expire_date),
                        accountCard.getExpireDate().substring(0, 2),
                        accountCard.getExpireDate().substring(2, 4)));
            } else {

                cardExpireDateTextView.setText(String.format("%s 14%s/%s", context.getString(R.string.expire_date),
                        accountCard.getExpireDate().substring(0, 2),
                        accountCard.getExpireDate().substring(2, 4)));
            }
        } else
            cardExpireDateTextView.setText(R.string.expire_date);

        // With three or more characters the CVV2 can be masked as "***" under the same two-flag
        // rule as the number; shorter values are always shown as they are.
        if (accountCard.getCvv2().length() >= 3) {
            cardCvv2TextView.setText(String.format("CVV2: %s", getResources().getBoolean(R.bool.card_info_hide) && state.isHideCvv2() ? "***" : accountCard.getCvv2()));
        } else {
            cardCvv2TextView.setText(String.format("CVV2: %s", accountCard.getCvv2()));
        }
        bankNameImageView.setImageResource(bankBean.getNameImage());

        // A zero logo resource is skipped, so the image view keeps its previous or layout-default
        // logo.
        if (bankBean.getLogoImage() != 0)
            bankLogoImageView.setImageResource(bankBean.getLogoImage());


        // Edit mode always hides the connected icon; otherwise the icon follows the card's
        // connected flag.
        if (!editMode)
            connectedCardView.setVisibility(accountCard.isAccountCardConnected() ? VISIBLE : GONE);
        else
            connectedCardView.setVisibility(GONE);


    }

    /**
     * The listener may stay null, and taps on the connected icon are then ignored.
     */
    public void setConnectedDepositCardListener(ConnectedDepositCardListener connectedDepositCardListener) {
        this.connectedDepositCardListener = connectedDepositCardListener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void setRestoringViewState(boolean restoringViewState) {

    }

    /**
     * Writes the owner text directly; the next render replaces it with the card title.
     */
    public void setTitle(String title) {
        cardOwnerTextView.setText(title);
    }

    /**
     * These two give the delegate access to RelativeLayout's own instance-state save and restore.
     */
    @Override
    public void superOnRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);

    }

    @Override
    public Parcelable superOnSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @NonNull
    @Override
    public CardPresenter createPresenter() {
        // Returns a new presenter on each call; the delegate decides when to call it.
        return new CardPresenter();
    }

    @NonNull
    @Override
    public IDebitCardView getMvpView() {
        return this;
    }
}
