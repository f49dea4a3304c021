/*
 * Renders one bill that already has a pay code as a card row, showing bill id, pay id, amount,
 * inquiry id, refresh date and expiry date, and reports taps to a BillviewListener. The
 * constructor inflates the layout and attaches the handlers. setData fills the views from an
 * SMSBill and keeps that bill, and each handler passes the kept bill to the listener. The listener
 * and the data must both be set before the first tap, since the handlers use mListener and smsBill
 * without checks. Payment, editing, history and deletion all happen in the listener, not in this
 * view.
 */
package com.lannedor.mbank.fragment.bill;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.PopupMenu;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.enums.InquiryType;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.util.CustomTypeFaceSpan;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.manager.SMSBill;
import com.lannedor.mbank.util.sabzpardaz.BillUtil;
import com.lannedor.mbank.view.CircularImageView;
import com.lannedor.mbank.view.CustomTextView;

public class BillviewItemReadyToPay extends FrameLayout {

    /**
     * Container around the inquiry-id row; setData makes it visible only for TCI, MCI and GAS
     * bills.
     */
    private View CL_bill_inquiry_Id;
    private CustomTextView tvBillInquiryId;
    private CustomTextView tvBillInquiryTitle;
    private CustomTextView tvBillId;
    private CustomTextView tvBillPayId;
    private CustomTextView tvBillPrice;
    private CustomTextView tvRefreshDate;
    private CustomTextView tvExpireDate;
    private SMSBill smsBill;
    private BillviewListener mListener;
    private View pay_btn;
    private Context context;
    private CustomTextView tvTitleBill;
    private View editBtn;
    private CircularImageView imgLogo;
    /**
     * Public so callers can reach the overflow button directly; setListener still gives it its own
     * handler.
     */
    public View menuBtn;

    /**
     * Both constructors run init before setListener, because the handlers are attached to child
     * views that init looks up.
     */
    public BillviewItemReadyToPay(Context context) {
        super(context);
        this.context = context;
        init();
        setListener();
    }

    public BillviewItemReadyToPay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        setListener();
    }

    private void init() {
        // Inflates the layout as children of this FrameLayout, then sizes it to full parent width,
        // content height and zero margins.
        inflate(context, R.layout.bill_view_ready_to_pay, this);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutParams);

        tvBillId = findViewById(R.id.tv_billId);
        tvBillPayId = findViewById(R.id.tv_bill_payId);
        tvBillPrice = findViewById(R.id.tv_bill_price);
        tvTitleBill = findViewById(R.id.tv_title_bill);
        tvBillInquiryId = findViewById(R.id.tv_bill_inquiryId);
        tvBillInquiryTitle = findViewById(R.id.tv_bill_inquiry_title);
        tvRefreshDate = findViewById(R.id.tv_refresh_date_bill);
        tvExpireDate = findViewById(R.id.tv_expire_date_bill);
        imgLogo = findViewById(R.id.img_bill_icon);
        editBtn = findViewById(R.id.edit_bill_BillView);
        pay_btn = findViewById(R.id.pay_btn);
        CL_bill_inquiry_Id = findViewById(R.id.CL_bill_inquiry_Id);
        menuBtn = findViewById(R.id.menu);
    }

    private boolean isBillPayed(SMSBill smsBill) {
        // True only when the status is non-null and equals the name of BillStatus.PAY; a null
        // status counts as not paid.
        return smsBill.getStatus() != null && smsBill.getStatus().equals(BillStatus.PAY.name());
    }

    private void handlePayClick(View view) {
        mListener.onPayClick(smsBill);
    }

    private void handleInquiryIdClick(View view) {
        // The inquiry field opens editing only while no inquiry number is stored, which is when it
        // shows the indigo insert prompt. Once a number exists, tapping it does nothing.
        if (TextUtils.isEmpty(smsBill.getInquiryNumber()))
            mListener.onEditClick(smsBill);
    }

    /**
     * The title and the edit button lead to the same edit callback.
     */
    private void handleTitleClick(View view) {
        mListener.onEditClick(smsBill);
    }

    private void handleEditButtonClick(View view) {
        mListener.onEditClick(smsBill);
    }

    private void handleMenuClick(View v) {
        showPopupMenu(v);
    }

    private void setListener() {
        pay_btn.setOnClickListener(this::handlePayClick);
        tvBillInquiryId.setOnClickListener(this::handleInquiryIdClick);
        tvTitleBill.setOnClickListener(this::handleTitleClick);
        editBtn.setOnClickListener(this::handleEditButtonClick);
        menuBtn.setOnClickListener(this::handleMenuClick);
    }

    private void showPopupMenu(View button) {
        // A new popup anchored to the tapped view is built on each call; only history and delete
        // are forwarded, and every item returns true as consumed.
        PopupMenu popupMenu = new PopupMenu(context, button);
        popupMenu.getMenuInflater().inflate(R.menu.payed_bill_popup_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.history) {
                    mListener.onHistoryClick(smsBill);
                } else if (item.getItemId() == R.id.delete) {
                    mListener.onDelClick(smsBill);
                }
                return true;
            }
        });

        // Positions 0 and 1 must exist in the menu resource. Each title is wrapped in a span over
        // its full length so that it uses the app's normal typeface.
        MenuItem item1 = popupMenu.getMenu().getItem(0);
        MenuItem item2 = popupMenu.getMenu().getItem(1);
        Typeface tf = MBankApplication.getTypeFace(FontType.NORMAL);
        SpannableString spannableString = new SpannableString(item1.getTitle());
        spannableString.setSpan(new CustomTypeFaceSpan("", tf), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item1.setTitle(spannableString);
        SpannableString spannableString2 = new SpannableString(item2.getTitle());
        spannableString2.setSpan(new CustomTypeFaceSpan("", tf), 0, spannableString2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item2.setTitle(spannableString2);

        popupMenu.show();
    }

    public void setBillViewListener(BillviewListener mListener) {
        this.mListener = mListener;
    }

    public void setData(SMSBill smsBill, boolean isPeriodicPayItem) {
        // A null bill is ignored, leaving the earlier texts and the kept bill unchanged.
        if(smsBill==null)
            return;
        this.smsBill = smsBill;
        // Organisation type derived from the bill code; it decides below whether the inquiry row
        // is shown.
        String inquiryType = BillUtil.getOrganTypeFromBillId(smsBill.getBillCode());
        tvBillId.setText(smsBill.getBillCode());
        String payCode = smsBill.getPayCode();
        tvBillPayId.setText(payCode);

        // The pay code is shown as it is, but an amount is derived from it only when it consists
        // entirely of digits. For example, "123450" matches \d+, while "" or "12A4" do not, and in
        // those cases the price text is not set here.
        if (payCode.matches("\\d+")) {
            String amount = BillUtil.getFormattedAmountWithCurrencyFromPayId(payCode);
            tvBillPrice.setText(StringUtil.getFormatAmount(amount));
        }

        String billOrganIdStr = smsBill.getBillCode();
        imgLogo.setImageResource(BillUtil.getOrganIconId(billOrganIdStr));

        if (smsBill.getTitle() != null)
            tvTitleBill.setText(smsBill.getTitle());
        else
            tvTitleBill.setText(BillUtil.getOrganNameFromBillId(context, smsBill.getBillCode()));

        // With a stored inquiry number, the number is shown in grey and its title is visible.
        // Without one, the field becomes an indigo prompt made of the insert string plus the
        // inquiry type name, and the title is hidden. In both branches the whole row is visible
        // only for TCI, MCI and GAS.
        if (!TextUtils.isEmpty(smsBill.getInquiryNumber())) {
            tvBillInquiryId.setText(smsBill.getInquiryNumber());
            tvBillInquiryId.setTextColor(context.getResources().getColor(R.color.fade_color_gray_range));
            tvBillInquiryTitle.setVisibility(VISIBLE);
            if (inquiryType.equals(InquiryType.TCI.name()) || inquiryType.equals(InquiryType.MCI.name()) || inquiryType.equals(InquiryType.GAS.name()))
                CL_bill_inquiry_Id.setVisibility(VISIBLE);
            else
                CL_bill_inquiry_Id.setVisibility(GONE);
        } else {
            tvBillInquiryId.setText(String.format("%s %s", context.getResources().getString(R.string.insert_), BillUtil.getInquiryTypeFromBillId(context, smsBill.getBillCode())));
            tvBillInquiryId.setTextColor(context.getResources().getColor(R.color.indigo_A400));
            tvBillInquiryTitle.setVisibility(GONE);
            if (inquiryType.equals(InquiryType.TCI.name()) || inquiryType.equals(InquiryType.MCI.name()) || inquiryType.equals(InquiryType.GAS.name()))
                CL_bill_inquiry_Id.setVisibility(VISIBLE);
            else
                CL_bill_inquiry_Id.setVisibility(GONE);
        }
        // The refresh date is the bill's message time, formatted as a short date.
        tvRefreshDate.setText(TimeUtil.getFormattedTime(smsBill.getMessageTime(), TimeShowType.SHORT_DATE));
        long expireTime = smsBill.getBillExpireTime();
        long expireDefaultTime = smsBill.getBillExpireDefaultTime();
        // A positive explicit expiry wins over the default expiry, and a dash is shown when both
        // are zero or negative. For example, expireTime 0 with a default of 1000 formats the
        // default.
        if (expireTime > 0)
            tvExpireDate.setText(TimeUtil.getFormattedTime(smsBill.getBillExpireTime(), TimeShowType.SHORT_DATE));
        else if (expireDefaultTime > 0)
            tvExpireDate.setText(TimeUtil.getFormattedTime(smsBill.getBillExpireDefaultTime(), TimeShowType.SHORT_DATE));
        else
            tvExpireDate.setText("-");
    }
}
