/*
 * Renders one saved bill that has not yet been inquired as a card row, and reports the user's taps
 * to a BillviewListener. The constructor inflates the layout and attaches the click handlers.
 * setData then fills the views from an SMSBill and keeps that bill, and every handler passes the
 * kept bill to the listener. Both setBillViewListener and setData must run before the first tap,
 * because the handlers use mListener and smsBill directly. Inquiry, edit, history and delete
 * actions are only reported here, never carried out.
 */
package com.lannedor.mbank.fragment.bill;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.PopupMenu;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.enums.InquiryType;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.util.CustomTypeFaceSpan;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.manager.SMSBill;
import com.lannedor.mbank.util.sabzpardaz.BillUtil;
import com.lannedor.mbank.view.CircularImageView;
import com.lannedor.mbank.view.CustomTextView;

public class BillviewItemReadyToInquiry extends FrameLayout {

    private CustomTextView tvBillIdTitle;
    private CustomTextView tvBillId;
    private SMSBill smsBill;
    private BillviewListener mListener;
    private Context context;
    private CustomTextView tvTitleBill;
    private CustomTextView lastPayDate;
    private View inquiryBtn;
    private View editBtn;
    /**
     * Public so callers can reach the overflow button directly; it still gets its own click
     * handler in setListener.
     */
    public View menuBtn;
    private CircularImageView imgLogo;

    /**
     * Both constructors run init before setListener, because setListener attaches handlers to
     * child views that init looks up.
     */
    public BillviewItemReadyToInquiry(Context context) {
        super(context);
        this.context = context;
        init();
        setListener();
    }

    public BillviewItemReadyToInquiry(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        setListener();
    }

    private void init() {
        // Inflates the layout as children of this FrameLayout; every findViewById below depends on
        // this having happened first.
        inflate(context, R.layout.bill_view_ready_to_inquiry, this);
        // Full parent width, height that wraps the content, and zero margins on all sides.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutParams);

        tvBillId = findViewById(R.id.tv_billId);
        tvBillIdTitle = findViewById(R.id.tv_billIdTitle);
        tvTitleBill = findViewById(R.id.tv_title_bill);
        imgLogo = findViewById(R.id.img_bill_icon);
        inquiryBtn = findViewById(R.id.inquiry_btn);
        lastPayDate = findViewById(R.id.tv_last_pay_date);
        editBtn = findViewById(R.id.edit_bill_BillView);
        menuBtn = findViewById(R.id.menu);
    }

    private void handleInquiryClick(View view) {
        // The flag is set on the kept bill object before the listener is called, so the listener
        // already receives it marked for ready-to-pay display.
        smsBill.setReadyToPayForDisplay(true);
        mListener.onInquiryClick(smsBill);
    }

    private void handleHistoryClick(View view) {
        // A tap on the last-pay text is forwarded only when a last paid transaction is recorded
        // for this bill; with none, the tap does nothing. The history item in the popup menu
        // forwards without this check.
        if (AppDataSource.getInstance().getLastPayedBillTransactionIdByBillId(smsBill) != null)
            mListener.onHistoryClick(smsBill);
    }

    /**
     * The title and the edit button both lead to the same edit callback.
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
        inquiryBtn.setOnClickListener(this::handleInquiryClick);
        lastPayDate.setOnClickListener(this::handleHistoryClick);
        tvTitleBill.setOnClickListener(this::handleTitleClick);
        editBtn.setOnClickListener(this::handleEditButtonClick);
        menuBtn.setOnClickListener(this::handleMenuClick);
    }

    private void showPopupMenu(View button) {
        // A new popup anchored to the tapped view is built on every call, so no menu state carries
        // over between shows.
        PopupMenu popupMenu = new PopupMenu(context, button);
        popupMenu.getMenuInflater().inflate(R.menu.payed_bill_popup_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only history and delete are forwarded; any other item is still reported as
                // consumed by returning true.
                if (item.getItemId() == R.id.history) {
                    mListener.onHistoryClick(smsBill);
                } else if (item.getItemId() == R.id.delete) {
                    mListener.onDelClick(smsBill);
                }
                return true;
            }
        });

        // Reads positions 0 and 1, so the menu resource must define at least two items. Each title
        // gets a span over its whole length so that the menu text uses the app's normal typeface.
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
        // A null bill is ignored, leaving the previous texts and the kept bill in place.
        if(smsBill==null)
            return;
        this.smsBill = smsBill;
        // The bill code is shown first and may be replaced below by the inquiry number.
        tvBillId.setText(smsBill.getBillCode());
        String billOrganIdStr = smsBill.getBillCode();
        imgLogo.setImageResource(BillUtil.getOrganIconId(billOrganIdStr));
        // A title set by the user wins; otherwise the organisation name derived from the bill code
        // is shown.
        if(smsBill.getTitle()!=null)
            tvTitleBill.setText(smsBill.getTitle());
        else
            tvTitleBill.setText(BillUtil.getOrganNameFromBillId(context, smsBill.getBillCode()));
        String inquiryType = BillUtil.getOrganTypeFromBillId(smsBill.getBillCode());
        // With an inquiry number, TCI, MCI and GAS bills show that number instead of the bill
        // code, and the label names the inquiry type for every organisation. Without one, the
        // label falls back to the plain bill-id string.
        if (!TextUtils.isEmpty(smsBill.getInquiryNumber())){
            if (inquiryType.equals(InquiryType.TCI.name()) ||
                    inquiryType.equals(InquiryType.MCI.name()) ||
                    inquiryType.equals(InquiryType.GAS.name())) {
                tvBillId.setText(smsBill.getInquiryNumber());
            }
            tvBillIdTitle.setText(BillUtil.getInquiryTypeFromBillId(context, smsBill.getBillCode()));
        }else {
            tvBillIdTitle.setText(context.getResources().getString(R.string.bill_id_));
        }
        // The same lookup also gates the history tap. When it returns a pair, its second element
        // is the payment time, shown as a short date after the label in indigo; when null, the
        // text is cleared and greyed.
        Pair<String, Long> transactionIdTime = AppDataSource.getInstance().getLastPayedBillTransactionIdByBillId(smsBill);
        if(transactionIdTime!=null){
            lastPayDate.setText(String.format("%s %s",
                    context.getResources().getString(R.string.last_date_pay_bill), TimeUtil.getFormattedTime(transactionIdTime.second, TimeShowType.SHORT_DATE)));
            lastPayDate.setTextColor(context.getResources().getColor(R.color.indigo_A400));
        }
        else{
            lastPayDate.setText("");
            lastPayDate.setTextColor(context.getResources().getColor(R.color.grey_500));
        }
    }
}
