/*
 * Shows three text stats inside a rounded card, filled either from XML attributes or from charity
 * details. The constructor inflates the layout and finds the card and text views, reads the styled
 * attributes into fields, and then pushes them to the views through the public setters, so each
 * setter both stores its value and updates its view. Click and long-click listeners are set on the
 * inner card rather than on this frame. After padding is applied, the corner radius is posted to
 * run after layout so it can use the measured height.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.network.logic.charity.CharityDetails;
import com.lannedor.mbank.util.DimenUtil;
import com.lannedor.mbank.util.StringUtil;

public class FloatingLayoutButton extends FrameLayout {

    /**
     * Mirrors the card colour; getBackgroundColor returns this field, not the frame's own
     * background.
     */
    private int background;
    private CardView container;
    private int textColor;
    private String  totalBackerCount;
    private String  totalFundedAmount;
    private String  totalSuccessfulProjectCount;
    private TextView txtTotalBackerCount;
    private TextView txtTotalFundedAmount;
    private TextView txtTotalSuccessfulProjectCount;

    /**
     * The three steps run in this order because initView needs the views from inflateLayout and
     * the values from initAttributes.
     */
    public FloatingLayoutButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout(context);
        initAttributes(attrs);
        initView();
    }

    /**
     * Half the height makes the ends fully round; for example, a height of 48 px gives a radius of
     * 24. Integer division drops any remainder.
     */
    private void updateContainerRadius() {
        container.setRadius(container.getHeight() / 2);
    }

    /**
     * Below API 21 the converted value is halved. For example, if 16 dp converts to 32 px, the
     * result is 32, or 16 on older levels.
     */
    private int getHorizontalPaddingValue(int dp) {
        return (int) (Build.VERSION.SDK_INT < 21 ? DimenUtil.dp2px(getContext(), dp) / 2.0F : DimenUtil.dp2px(getContext(), dp));
    }

    /**
     * Uses the same rule as the horizontal value, but quarters the result below API 21. If 8 dp
     * converts to 16 px, the result there is 4. The cast truncates.
     */
    private int getVerticalPaddingValue(int dp) {
        
        float result;
        if (Build.VERSION.SDK_INT < 21)
            result = DimenUtil.dp2px(getContext(), dp) / 4.0F;
        else
            result = DimenUtil.dp2px(getContext(), dp);
        return (int) result;
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attached to this frame, so the returned view is the frame itself and the lookups search
        // its new children.
        View parentView = inflater.inflate(R.layout.widget_floating_layout_button, this, true);

        container = parentView.findViewById(R.id.layoutButton_container);
        txtTotalBackerCount = parentView.findViewById(R.id.layoutButton_txtTotalBackerCount);
        txtTotalSuccessfulProjectCount = parentView.findViewById(R.id.layoutButton_txtTotalSuccessfulProjectCount);
        txtTotalFundedAmount = parentView.findViewById(R.id.layoutButton_txtTotalFundedAmount);
    }

    private void initAttributes(AttributeSet attrs) {
        // Values are read by their index in the styleable array. Missing strings come back null,
        // and missing colours fall back to black text on white. The array is recycled once all
        // reads are done.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FloatingLayoutButton, 0, 0);

        totalBackerCount = typedArray.getString(2);
        totalSuccessfulProjectCount = typedArray.getString(3);
        totalFundedAmount = typedArray.getString(1);
        textColor = typedArray.getColor(4, Color.BLACK);
        background = typedArray.getColor(0, Color.WHITE);
        typedArray.recycle();
    }

    /**
     * Goes through the setters so the fields and the views stay in step.
     */
    private void initView() {
        setTotalBackerCount(totalBackerCount);
        setTotalSuccessfulProjectCount(totalSuccessfulProjectCount);
        setTotalFundedAmount(totalFundedAmount);
        setTextColor(textColor);
        setBackgroundColor(background);

        container.setContentPadding(getHorizontalPaddingValue(16),
                getVerticalPaddingValue(8),
                getHorizontalPaddingValue(16),
                getVerticalPaddingValue(8));
        initViewRadius();
    }

    private void initViewRadius() {
        // Posted because the card has no height until it is measured; run immediately, the radius
        // would be 0.
        container.post(() -> updateContainerRadius());
    }

    /**
     * Makes the button visible and replaces all three texts. The backer count gets digit
     * separators, and the funded amount is taken as a long before formatting. Padding and radius
     * are applied again because the new text can change the height.
     */
    public void bindData(CharityDetails charityDetails) {
        setVisibility(VISIBLE);
        setTotalBackerCount(getContext().getString(R.string.charity_total_backer_count,
                StringUtil.getStringWithSeparator(charityDetails.getTotalBackerCount())));
        setTotalSuccessfulProjectCount(getContext().getString(R.string.charity_total_successful_projects_count,
                charityDetails.getTotalSuccessfulProjectCount()));
        setTotalFundedAmount(StringUtil.getFormatAmount(charityDetails.getTotalFundedAmount().longValue()).toString());

        container.setContentPadding(getHorizontalPaddingValue(16),
                getVerticalPaddingValue(8),
                getHorizontalPaddingValue(16),
                getVerticalPaddingValue(8));
        initViewRadius();
    }

    @ColorInt
    public int getBackgroundColor() {
        return background;
    }

    @ColorInt
    public int getTextColor() {
        return textColor;
    }

    public String getTotalBackerCount() {
        return totalBackerCount;
    }

    public String getTotalFundedAmount() {
        return totalFundedAmount;
    }

    public String getTotalSuccessfulProjectCount() {
        return totalSuccessfulProjectCount;
    }

    /**
     * Reports the card's listener state, matching the delegating setters below.
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public boolean hasOnClickListeners() {
        return container.hasOnClickListeners();
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        this.background = backgroundColor;
        container.setCardBackgroundColor(backgroundColor);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        container.setOnClickListener(l);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        container.setOnLongClickListener(l);
    }

    /**
     * Applies one colour to all three text views.
     */
    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;

        txtTotalBackerCount.setTextColor(textColor);
        txtTotalFundedAmount.setTextColor(textColor);
        txtTotalSuccessfulProjectCount.setTextColor(textColor);
    }

    public void setTotalBackerCount(String totalBackerCount) {
        this.totalBackerCount = totalBackerCount;

        txtTotalBackerCount.setText(totalBackerCount);
    }

    public void setTotalFundedAmount(String  totalFundedAmount) {
        this.totalFundedAmount = totalFundedAmount;

        txtTotalFundedAmount.setText(totalFundedAmount);
    }

    public void setTotalSuccessfulProjectCount(String totalSuccessfulProjectCount) {
        this.totalSuccessfulProjectCount = totalSuccessfulProjectCount;

        txtTotalSuccessfulProjectCount.setText(totalSuccessfulProjectCount);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
