/*
 * Shows one account or card in the balance preview. onCreateView picks one of three layouts from
 * the card and records whether it is deposit-only, initViews binds the views that layout contains,
 * and setData fills in the balance, currency, title, owner and number before colouring the card.
 * The host supplies a position and a BalancePreviewListener, and taps on the card and on the
 * refresh button are reported back with that position. The host also drives the spinning refresh
 * indicator through startProgress and stopProgress, and pushes new data through refresh.
 */
package com.lannedor.mbank.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.BankBean;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.currencyMap.CurrencyInfoManager;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.enums.DepositType;
import com.lannedor.mbank.firebase.model.CustomEvent;
import com.lannedor.mbank.interfaces.BalancePreviewListener;
import com.lannedor.mbank.util.BranchUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.view.CustomTextView;

public class BalancePreviewFragment extends BaseFragment {

    private CustomTextView accountNumberTextView;
    private CustomTextView balanceTextView;
    private CustomTextView currencyTextView;
    private CustomTextView accountTitleTextView;
    private CustomTextView ownerTextView;
    private CustomTextView depositTypeName;
    private FrameLayout refreshButton;
    private BalancePreviewListener balancePreviewListener;
    private int position;
    private AccountCard accountCard;
    private LinearLayout cardHeaderBack;
    private ImageView balanceCardBankLogo;
    private AppCompatImageView refreshBackground;
    private AppCompatImageView refreshIcon;
    private boolean isJustDepositAvailable = false;
    private View rootView;

    /**
     * Returns false only when all three conditions hold: the deposit number is a Banket one, card
     * backgrounds are enabled, and the account has a bank card. In that case the layout's own
     * background is kept; any other combination lets setData paint the root view.
     */
    private boolean canSetBgColor() {
        return !BranchUtil.isBanket(accountCard.getDepositNumber()) || !getResources().getBoolean(R.bool.card_background_enabled) || !accountCard.isBankCardAvailable();
    }

    /**
     * The card is kept in a field, not in the arguments bundle, so it exists only on this
     * instance. When it is null, setData returns early and onCreateView falls back to the plain
     * layout.
     */
    public static BalancePreviewFragment getInstance(AccountCard accountCard) {
        BalancePreviewFragment fragment = new BalancePreviewFragment();
        fragment.accountCard = accountCard;
        return fragment;
    }

    @Override
    public void initViews() {
        rootView = mainView.findViewById(R.id.balance_preview_root_view);
        balanceTextView = mainView.findViewById(R.id.last_balance_text_view);
        currencyTextView = mainView.findViewById(R.id.currency_text_view);
        accountTitleTextView = mainView.findViewById(R.id.account_title_text_view);
        cardHeaderBack = mainView.findViewById(R.id.linearLayout7);
        accountNumberTextView = mainView.findViewById(R.id.account_number_text_view);
        ownerTextView = mainView.findViewById(R.id.owner_text_view);
        refreshButton = mainView.findViewById(R.id.refresh_button);
        refreshBackground = mainView.findViewById(R.id.refreshBackground);
        refreshIcon = mainView.findViewById(R.id.refreshIcon);

        // isJustDepositAvailable is set in onCreateView, so this must run after inflation. The
        // deposit layout supplies the type label and the other layouts supply the bank logo, so
        // the field for the other view stays null.
        if (isJustDepositAvailable) {
            depositTypeName = (CustomTextView) findViewById(R.id.deposit_type_text_view);
        } else
            balanceCardBankLogo = (ImageView) findViewById(R.id.balance_card_bank_logo);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the listener, position and card through the static accessors. The tap is
                // ignored when no listener is set, and it is logged only after the listener has
                // run.
                if (BalancePreviewFragment.getBalancePreviewListener(BalancePreviewFragment.this) != null) {
                    BalancePreviewFragment.getBalancePreviewListener(BalancePreviewFragment.this).onClick(BalancePreviewFragment.getPosition(BalancePreviewFragment.this), BalancePreviewFragment.getAccountCard(BalancePreviewFragment.this).getDepositNumber());
                    // Any failure while logging is swallowed, so analytics cannot break the tap.
                    try {
                        eventLogger.logEvent(CustomEvent.EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("on_balancePreview_item_click","dashboard",null));
                    } catch (Exception e) {
                    }
                }
            }
        });
        refreshButton.setOnClickListener(view -> onRefreshButtonClick(view));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // The assignment inside the condition stores the flag that initViews and setData use
            // later. Otherwise the background layout is chosen only when backgrounds are enabled
            // and the bank id taken from the deposit number equals the default bank id; for
            // example, a card of the default bank gets balance_review_fragment_with_bg.
            if (isJustDepositAvailable = accountCard.isJustDepositAvailable())
                return inflater.inflate(R.layout.balance_review_fragment_deposit, container, false);
            else if (getResources().getBoolean(R.bool.card_background_enabled) && BankInfoManager.getInstance().getDefaultBankId().equals(BranchUtil.getBankIdFromDepositNumber(accountCard.getDepositNumber()))) {
                return inflater.inflate(R.layout.balance_review_fragment_with_bg, container, false);
            } else
                return inflater.inflate(R.layout.balance_review_fragment, container, false);
        } catch (Exception e) {
            return inflater.inflate(R.layout.balance_review_fragment, container, false);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Errors from setData, including a colour string that Color.parseColor rejects, are
        // printed and not rethrown, so the view stays partly filled.
        try {
            setNullTheInstanceOnDestroy(false);
            setData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRefreshButtonClick(View view) {
        // Scales the button to 1.1 over 120 ms and then, with one reversed repeat, back to 1.0,
        // about 240 ms in all. The pulse plays even when no listener is set.
        ObjectAnimator zoomInAnimatorSet = ObjectAnimator.ofPropertyValuesHolder(refreshButton, PropertyValuesHolder.ofFloat("scaleX", 1.1f), PropertyValuesHolder.ofFloat("scaleY", 1.1f));
        zoomInAnimatorSet.setDuration(120);
        zoomInAnimatorSet.setRepeatCount(1);
        zoomInAnimatorSet.setRepeatMode(ObjectAnimator.REVERSE);
        zoomInAnimatorSet.setInterpolator(new AccelerateInterpolator());
        zoomInAnimatorSet.start();
        if (balancePreviewListener != null) {
            balancePreviewListener.onRefreshClick(position);
            try {
                eventLogger.logEvent(CustomEvent.EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("on_balancePreview_item_click","dashboard",null));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces the card and rebinds at once, so this must only be called after initViews has bound
     * the text views.
     */
    public void refresh(AccountCard accountCard) {
        this.accountCard = accountCard;
        setData();
    }

    private void setData() {
        if (accountCard == null)
            return;

        // A non-empty currency other than IRR or IRT, such as USD, uses the foreign formatter and
        // the symbol from CurrencyInfoManager. Null, empty, IRR and IRT all use the local
        // formatter, and the unit label follows only the toman setting, not which of the two codes
        // was stored.
        if (accountCard.getCurrency() != null &&
                !accountCard.getCurrency().isEmpty() &&
                !accountCard.getCurrency().equals("IRR") &&
                !accountCard.getCurrency().equals("IRT")) {
            balanceTextView.setText(StringUtil.formatDecimalNumber_Foreign(accountCard.getLastBalance()));
            currencyTextView.setText(CurrencyInfoManager.getInstance().getSymbol(accountCard.getCurrency()));
        } else {
            balanceTextView.setText(StringUtil.formatDecimalNumber(accountCard.getLastBalance()));
            boolean isToman = SettingManager.getInstance().isUseToman();
            currencyTextView.setText(isToman ? MBankApplication.appContext.getString(R.string.toman) :
                    MBankApplication.appContext.getString(R.string.rial));
        }
        accountTitleTextView.setText(accountCard.getTitle());
        ownerTextView.setText(accountCard.getOwner());
        // Cards show the PAN grouped with two-space separators; accounts without a card show the
        // raw deposit number.
        accountNumberTextView.setText(accountCard.isBankCardAvailable() ?
                StringUtil.getFormattedCardNumberWitCustomSpace(accountCard.getPan(), "  ") :
                accountCard.getDepositNumber());
        // The logo is replaced only for cards of a non-default bank while backgrounds are enabled.
        // Cards of the default bank keep whatever logo the layout defines.
        if (balanceCardBankLogo != null && getResources().getBoolean(R.bool.card_background_enabled) && !BankInfoManager.getInstance().getDefaultBankId().equals
                (BranchUtil.getBankIdFromDepositNumber(accountCard.getDepositNumber()))) {
            BankBean bankBean = BankInfoManager.getInstance().getBankBeanByBankId(BranchUtil.getBankIdFromDepositNumber(accountCard.getDepositNumber()));
            balanceCardBankLogo.setImageResource(bankBean.getLogoImage());
        }
        // Colouring applies only to the card layouts; the deposit layout keeps its own look.
        if (!isJustDepositAvailable) {
            // A stored card colour is a string passed to Color.parseColor, with a separate value
            // for the dark theme. The light header drawables and the text colours below are
            // applied even when canSetBgColor blocks the background.
            if ((!accountCard.getCardColor().isEmpty())) {

                if ((canSetBgColor())) {
                    if (SettingFragment.isDarkTheme()) {
                        rootView.setBackgroundColor(Color.parseColor(accountCard.getCardColorDark()));
                    } else {
                        rootView.setBackgroundColor(Color.parseColor(accountCard.getCardColor()));
                    }
                }

                accountNumberTextView.setTextColor(getResources().getColor(R.color.black_primary));
                balanceTextView.setTextColor(getResources().getColor(R.color.black_primary));
                currencyTextView.setTextColor(getResources().getColor(R.color.black_primary));
                if (cardHeaderBack != null) {
                    cardHeaderBack.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_balance_card_amount_white,
                            null));
                }
                refreshBackground.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_refresh_balance_deposit_action_white,
                        null));
                refreshIcon.setColorFilter(getResources().getColor(R.color.card_header_text_color_general), PorterDuff.Mode.SRC_ATOP);
                accountTitleTextView.setTextColor(getResources().getColor(R.color.card_header_text_color_general));
                ownerTextView.setTextColor(getResources().getColor(R.color.card_header_text_color_general));
            } else {
                if ((canSetBgColor())) {
                    // An account colour of -1 means none is stored, so the default balance widget
                    // colour is used.
                    if (accountCard.getAccountColor() != -1) {
                        rootView.setBackgroundColor(accountCard.getAccountColor());
                    } else {
                        rootView.setBackgroundColor(getResources().getColor(R.color.balance_widget_bg_color));
                    }
                }
                if (cardHeaderBack != null) {
                    cardHeaderBack.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_balance_card_amount, null));
                }
            }
            // Runs after the colour branches, so the card_expired colour overrides them for an
            // expired card, and its title is replaced by the expiry notice.
            if (accountCard.isExpiredCard() || accountCard.isExpireCloneFromServer()) {
                if (canSetBgColor())
                    rootView.setBackgroundColor(getResources().getColor(R.color.card_expired));
                accountTitleTextView.setText(MBankApplication.appContext.getString(R.string.card_is_expired_date));
            }

            // Tints the logo white in the dark theme only when the color_filter_on_card_logo flag
            // is on; the null check covers a layout without that view.
            if (SettingFragment.isDarkTheme() && (balanceCardBankLogo != null) && getResources().getBoolean(R.bool.color_filter_on_card_logo)) {
                balanceCardBankLogo.setColorFilter(getResources().getColor(R.color.white));
            }
        }

        // depositTypeName is bound only for the deposit layout, so this needs both the flag and a
        // known deposit type.
        if ((accountCard.getDepositType() != null) && isJustDepositAvailable) {
            depositTypeName.setText(DepositType.getDepositTypePersianName(accountCard.getDepositType()));
        }
    }


    public void setBalancePreviewListener(BalancePreviewListener balancePreviewListener) {
        this.balancePreviewListener = balancePreviewListener;
    }

    /**
     * Static accessor that the anonymous click listener uses to read this instance's listener.
     */
    public static BalancePreviewListener getBalancePreviewListener(BalancePreviewFragment balancePreviewFragment) {
        return balancePreviewFragment.balancePreviewListener;
    }

    public static int getPosition(BalancePreviewFragment balancePreviewFragment) {
        return balancePreviewFragment.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public static AccountCard getAccountCard(BalancePreviewFragment balancePreviewFragment) {
        return balancePreviewFragment.accountCard;
    }

    public void startProgress() {
        // The isEnabled check makes repeated calls do nothing while the button is spinning. The
        // disabled button also takes no further refresh clicks until stopProgress runs.
        if (refreshButton != null && refreshButton.isEnabled()) {
            refreshButton.setEnabled(false);
            refreshButton.clearAnimation();
            // One full turn about the button's centre every 700 ms at constant speed, repeating
            // until cleared.
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(700);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            refreshButton.startAnimation(rotateAnimation);
        }
    }

    public void stopProgress() {
        // Re-enables the button and stops the spin; calling it while idle only re-enables the
        // button.
        if (refreshButton != null) {
            refreshButton.setEnabled(true);
            refreshButton.clearAnimation();
        }
    }

}
