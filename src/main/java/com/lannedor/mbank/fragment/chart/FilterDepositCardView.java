/*
 * Selectable card tile for an account filter list, showing the card number, owner, bank logo and,
 * for connected cards, the deposit number. The three-argument setData stores the bank info,
 * listener and initial checked state and then renders the tile. Each tap toggles selected,
 * switches between the bank's card background and colours and the plain grey style, and reports
 * the card and its new state to the listener. Disabled cards get a grey overlay.
 */
package com.lannedor.mbank.fragment.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.BankBean;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.fragment.accountFilter.IAccountFilterListener;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.view.CustomTextView;

public class FilterDepositCardView extends RelativeLayout {


    public AccountCard card;
    private TextView cardNumberTextView;
    private CustomTextView cardOwnerTextView;
    private ImageView connectedCardView;
    private ImageView bankLogoImageView;
    private Context context;
    private CardView cardView;
    private TextView depositNumber;
    private ConstraintLayout bg_debitCardView;
    private IAccountFilterListener listener;
    /**
     * setData(card, bankBean) unboxes this, so the three-argument setData must have set it before
     * the other overloads are used.
     */
    private Boolean isChecked;


    public FilterDepositCardView(Context context) {
        super(context);
        this.context = context;
        init();
        setListener();
    }

    /**
     * A tap on an unselected tile applies the bank's background drawable and text colour, sets
     * selected to true and calls onChecked(card, true); a second tap reverses this and calls
     * onChecked(card, false). This needs listener and bankBean to have been set by setData.
     */
    private void onCardClicked(View v) {
        if (selected == false) {
            int back = bankBean.getCardBackDrawableId();
            String textColor = bankBean.getCardTextColorStr();
            bg_debitCardView.setBackgroundResource(back);
            cardNumberTextView.setTextColor(Color.parseColor(textColor));
            cardOwnerTextView.setTextColor(Color.parseColor(textColor));
            depositNumber.setTextColor(Color.parseColor(textColor));
            selected = true;
        } else {
            selected = false;
            // Resource id 0 removes the background.
            bg_debitCardView.setBackgroundResource(0);
            cardNumberTextView.setTextColor(context.getResources().getColor(R.color.text_desc));
            cardOwnerTextView.setTextColor(context.getResources().getColor(R.color.text_title_gray_range));
            depositNumber.setTextColor(context.getResources().getColor(R.color.text_desc));
        }
        listener.onChecked(card, selected);
    }

    private void init() {
        inflate(context, R.layout.filter_deposit_card_holder, this);
        // The tile fills its parent's width, is as tall as its content and has no margins.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        setLayoutParams(params);
        cardView = findViewById(R.id.payment_card_view);
        bg_debitCardView = findViewById(R.id.bg_debitCardView);
        bankLogoImageView = findViewById(R.id.payment_card_bank_logo_image_view);
        connectedCardView = findViewById(R.id.payment_card_connect_view);
        cardNumberTextView = findViewById(R.id.payment_card_number_text_view);
        depositNumber = findViewById(R.id.payment_deposit_number_text_view);
        cardOwnerTextView = findViewById(R.id.payment_card_owner_text_view);
    }

    /**
     * This mirrors the style on screen and is set by both setData and taps.
     */
    public boolean selected = false;

    private void setListener() {
        cardView.setOnClickListener(v -> onCardClicked(v));
    }

    private BankBean bankBean;

    public void setData(AccountCard card, IAccountFilterListener listener, Boolean isChecked) {
        // The bank's style and logo are looked up by the card's shetab identifier code.
        this.bankBean = BankInfoManager.getInstance().getBankBean(card.getShetabIdentifierCode());
        this.listener = listener;
        this.isChecked = isChecked;
        setData(card, bankBean);
    }

    /**
     * This overload does not touch listener or isChecked, so it uses whatever an earlier setData
     * stored.
     */
    public void setData(AccountCard card) {
        BankBean bankBean = BankInfoManager.getInstance().getBankBean(card.getShetabIdentifierCode());
        setData(card, bankBean);
    }

    public FilterDepositCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        setListener();
    }

    public void setData(AccountCard card, BankBean bankBean) {

        this.bankBean = bankBean;
        this.card = card;
        // Disabled cards keep their click listener; only the grey foreground marks them as
        // disabled.
        if (card.isEnabled()) {
            cardView.setForeground(null);
        } else {
            cardView.setForeground(new ColorDrawable(getResources().getColor(R.color.semi_transparent_gray)));
        }

        if (isChecked) {
            int back = bankBean.getCardBackDrawableId();
            String textColor = bankBean.getCardTextColorStr();
            bg_debitCardView.setBackgroundResource(back);
            cardNumberTextView.setTextColor(Color.parseColor(textColor));
            cardOwnerTextView.setTextColor(Color.parseColor(textColor));
            depositNumber.setTextColor(Color.parseColor(textColor));
            selected = true;
        } else {
            selected = false;
            bg_debitCardView.setBackgroundResource(0);
            cardNumberTextView.setTextColor(context.getResources().getColor(R.color.text_desc));
            cardOwnerTextView.setTextColor(context.getResources().getColor(R.color.text_title_gray_range));
            depositNumber.setTextColor(context.getResources().getColor(R.color.text_desc));
        }

        // Every run of exactly two spaces in the formatted number becomes a hyphen, so "6037
        // 9912" shows as "6037-9912".
        cardNumberTextView.setText(StringUtil.getFormattedCardNumber(card.getPan()).replaceAll(" {2}", "-"));
        cardOwnerTextView.setText(card.getTitle());
        bankLogoImageView.setImageResource(bankBean.getLogoImage());
        // The connected flag controls the connect icon, the deposit number's visibility and its
        // text. The text is cleared when the card is not connected so that a reused tile does not
        // keep an old number.
        connectedCardView.setVisibility(card.isAccountCardConnected() ? VISIBLE : GONE);
        depositNumber.setVisibility(card.isAccountCardConnected() ? VISIBLE : GONE);
        depositNumber.setText(card.isAccountCardConnected() ? card.getDepositNumber() : "");
    }


}
