/*
 * Shows the user's saved bills in a RecyclerView, switching to an empty-note text when nothing
 * matches, and runs a network inquiry that fills in a bill's pay code and expiry. Bills are read
 * from SMSBillManager into the shared items list, then handed to BillsAdapter together with a
 * listener that wraps the one the host supplies. init must be called after construction: it stores
 * the activity and root view and builds the adapter, and every snackbar, progress call and
 * UI-thread hop depends on those. An inquiry result is saved through updateBill, which rebuilds
 * the list, so the flow goes from stored bills to screen to server and back.
 */
package com.lannedor.mbank.fragment.bill;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.enums.InquiryType;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.fragment.AllHistoryFragment;
import com.lannedor.mbank.fragment.bill.model.ViewItem;
import com.lannedor.mbank.fragment.bill.saveBillDialog.ISaveBillListener;
import com.lannedor.mbank.fragment.bill.saveBillDialog.SaveBillDialog;
import com.lannedor.mbank.network.BillInquiryServiceGenerator;
import com.lannedor.mbank.network.request.BillinquiryRequest;
import com.lannedor.mbank.network.service.BillService;
import com.lannedor.mbank.transaction.history.chips.SearchSelection;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.manager.SMSBill;
import com.lannedor.mbank.util.manager.SMSBillManager;
import com.lannedor.mbank.util.sabzpardaz.BillUtil;
import com.lannedor.mbank.util.sabzpardaz.logic.billServiceInquiryError.BillServiceInquiryError;
import com.lannedor.mbank.view.MainCustomView;
import com.lannedor.mbank.view.dialogs.ConfirmationDialog;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BillsViewList extends MainCustomView {

    /**
     * Root view passed to init; used as the anchor for snackbars and dialogs.
     */
    private View mainView;
    private Context context;
    private RecyclerView rv;
    private TextView emptyNote;
    /**
     * Outer listener from the host; the adapter callbacks forward delete, inquiry, item and pay
     * events to it, so it must be set before the user taps a row.
     */
    private BillviewListener listener;
    public BillsAdapter adapter;
    /**
     * Assigned only in editBill; inquiryBill dismisses it on a matching inquiry result if it is
     * still showing.
     */
    public SaveBillDialog saveBillDialog;
    private BaseActivity baseActivity;
    /**
     * Organ type of the bill currently being inquired; set in onInquiryClick and read by
     * inquiryBill, which needs it non-null.
     */
    private String billType;
    /**
     * Period choice for TCI and MCI bills from BillPeriodChooserDialog; it keeps the last choice
     * and is sent as "true" or "false" in every inquiry request.
     */
    private boolean mid = false;
    private String billViewType = BillViewType.BILLS.name();
    /**
     * Last organ-type filter passed to the three-argument setItems; the shorter overloads reuse
     * it, and in the INQUIRY view it decides which bills are listed.
     */
    private String billTypeTabFilter =null;

    public BillsViewList(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The layout must be inflated before registerWidget looks up the RecyclerView and empty
        // note; setAdapter needs both.
        inflate(context, R.layout.widget_bill_view, this);
        registerWidget();
    }

    /**
     * Holds SMSBill objects only, since isBillExist casts each entry. It outlives single loads:
     * only setItems(String) replaces it.
     */
    public ArrayList<ViewItem> items = new ArrayList<>();

    /**
     * Linear scan by bill code; returns true on the first item whose code equals the new bill's
     * code, false for an empty list.
     */
    private boolean isBillExist(ArrayList<ViewItem> items, SMSBill newBill) {
        boolean isExist = false;
        for (ViewItem oldBill : items) {
            if (newBill.getBillCode() != null && newBill.getBillCode().equals(((SMSBill) oldBill).getBillCode())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Only an UNPAID bill changes: it is marked PAY, stamped with the current time, made visible
     * and saved; other statuses are left as they are.
     */
    private void billIsPaidOutOfMobileBank(SMSBill bill) {
        if (bill.getStatus().matches(BillStatus.UNPAID.name())) {
            //mark as paid elsewhere
            bill.setStatus(BillStatus.PAY.name());
            bill.setMessageTime(System.currentTimeMillis());
            bill.setShow(true);
            SMSBillManager.getInstance().addOrUpdateSMSBill(bill);
        }
    }

    /**
     * Returns with no request when there is no connection. billType must already be set, which
     * onInquiryClick does before calling this.
     */
    private void inquiryBill(SMSBill bill) {

        if (!NetworkUtil.isInternetConnected(context, mainView)) {
            return;
        }

        // For organ types other than TCI, MCI and GAS, the bill code itself serves as the inquiry
        // number, so no dialog is needed.
        if (!billType.equals(InquiryType.TCI.name())
                && !billType.equals(InquiryType.MCI.name())
                && !billType.equals(InquiryType.GAS.name())) {
            bill.setInquiryNumber(bill.getBillCode());
        }

        // With no inquiry number yet, the dialog asks for number and title, and its submit
        // callback calls inquiryBill again, which now takes the request branch.
        if (TextUtils.isEmpty(bill.getInquiryNumber())) {
            SaveBillDialog saveBillDialog = new SaveBillDialog(bill, context, R.layout.save_bill_dialog, true, new ISaveBillListener() {
                @Override
                public void onSaveCancel() {

                }

                @Override
                public void setInquiryNumAndTitle(String number, String title) {
                    bill.setInquiryNumber(number);
                    bill.setTitle(title);
                    inquiryBill(bill);
                }

                @Override
                public void onTitleSet(String title) {

                }
            }, mainView, false);
            saveBillDialog.setCloseAfterSubmit(true);
            saveBillDialog.show();
        } else {
            final BillinquiryRequest.Builder request = new BillinquiryRequest.Builder();
            // The organ type is derived from the bill code, and mid is the period flag as a
            // string, e.g. true becomes "true".
            request.number(bill.getInquiryNumber()).type(BillUtil.getOrganTypeFromBillId(bill.getBillCode())).mid(Boolean.toString(mid));
            BillinquiryRequest billRequest = request.build();
            // Progress starts here and is finished in both onResponse and onFailure, so every path
            // through the callback closes it.
            baseActivity.startProgress();
            BillService callInquiryBillService = BillInquiryServiceGenerator.getInstance().createService(BillService.class);
            Call<BillinquiryRequest> call = callInquiryBillService.getBillInquiry(billRequest);
            call.enqueue(new Callback<BillinquiryRequest>() {
                @Override
                public void onResponse(Call<BillinquiryRequest> call, Response<BillinquiryRequest> response) {
                    baseActivity.finishProgress();

                    if (!response.isSuccessful()) {
                        // Any failed response clears the inquiry number, so the next inquiry on
                        // this bill asks for it again unless the bill code is reused.
                        bill.setInquiryNumber(null);

                        try {
                            if (response.errorBody() != null) {

                                BillServiceInquiryError error = NetworkUtil.parseErrorInqurySabzPardaz(response.errorBody());
                                String errorBodyMsg = error.getError().getDescription();

                                // These two server error codes are taken to mean the bill was
                                // already paid outside the app, so it is stored as paid before the
                                // error is shown.
                                if (error.getError().getDetails().getCode().equals("AD40002") || error.getError().getDetails().getCode().equals("AD0027")) {
                                    //Mark As Paid
                                    billIsPaidOutOfMobileBank(bill);
                                }

                                // Falls back to a generic input-check message when the server
                                // gives no description.
                                String finalMessage = errorBodyMsg==null? baseActivity.getResources().getString(R.string.check_input):errorBodyMsg;

                                SnackUtil.makeSnackBar(context, mainView, -2, SnackType.ERROR, finalMessage);

                            }

                        } catch (Exception e) {
                            // A malformed error body lands here and shows a generic inquiry-error
                            // toast.
                            e.printStackTrace();
                            Toast.makeText(context, context.getString(R.string.inquiry_error), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        try {
                            // All of body, data, bill id and pay id must be present; otherwise the
                            // unreachable message is shown and the inquiry number cleared.
                            if (response.body() != null && response.body().getData() != null && response.body().getData().getBillId() != null
                                    && response.body().getData().getPayId() != null) {
                                // The server's bill id must equal the stored bill code, so a
                                // number that belongs to another bill is rejected.
                                if (bill.getBillCode().equals(response.body().getData().getBillId())) {

                                    // Trims, then parses as a BigInteger to drop leading zeros,
                                    // e.g. " 00123 " becomes "123". Non-numeric text throws
                                    // NumberFormatException, which the catch below turns into a
                                    // cleared inquiry number and a toast.
                                    String payStr = new BigInteger(response.body().getData().getPayId().trim()).toString();
                                    String billId = response.body().getData().getBillId().trim();
                                    // A missing expiry becomes -1, which both updateBill's expiry
                                    // check and onPayClick treat as no expiry.
                                    long expireTime = response.body().getData().getExpiredate() != null ? response.body().getData().getExpiredate() : -1;
                                    long defaultBillExpireTime = response.body().getData().getDefaultExpireDate() != null ? response.body().getData().getDefaultExpireDate() : -1;
                                    // A stored transaction for the same bill id and pay id means
                                    // it was already paid in the app, so the bill is not updated
                                    // and an error is shown.
                                    if (AppDataSource.getInstance().getLastPayedBillTransactionIdByBillIdAndPayId(billId, payStr) != null) {
                                        SnackUtil.makeSnackBar(context, mainView, -2, SnackType.ERROR,
                                                context.getResources().getString(R.string.bill_is_pay_before));
                                    } else {

                                        bill.setPayCode(payStr);
                                        bill.setStatus(BillStatus.UNPAID.name());
                                        bill.setBillExpireTime(expireTime);
                                        bill.setBillExpireDefaultTime(defaultBillExpireTime);

                                        // Passing true stamps a new message time and rebuilds the
                                        // list through setItems.
                                        updateBill(bill, true);
                                        SnackUtil.makeSnackBar(context, mainView, 0, SnackType.INFO,
                                                context.getResources().getString(R.string.bill_inqury_number_set));
                                    }

                                    if (saveBillDialog != null && saveBillDialog.isShowing()) {
                                        saveBillDialog.dismiss();
                                        // When the edit dialog is still open it is closed and the
                                        // bill saved again.
                                        updateBill(bill, true);
                                    }
                                } else {
                                    bill.setInquiryNumber(null);
                                    SnackUtil.makeSnackBar(context, mainView, -2, SnackType.ERROR,
                                            context.getResources().getString(R.string.bill_inquiry_wrong_bill_id));
                                }

                            } else {
                                bill.setInquiryNumber(null);

                                SnackUtil.makeSnackBar(context, mainView, -2, SnackType.ERROR,
                                        context.getResources().getString(R.string.unreachable));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            bill.setInquiryNumber(null);
                            Toast.makeText(context, context.getString(R.string.inquiry_error), Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                @Override
                public void onFailure(Call<BillinquiryRequest> call, Throwable t) {
                    try {
                        // A network failure also clears the inquiry number, and progress is closed
                        // here because onResponse never runs.
                        bill.setInquiryNumber(null);
                        baseActivity.finishProgress();
                        SnackUtil.makeSnackBar(context, mainView, -2, SnackType.ERROR,
                                context.getResources().getString(R.string.null_response));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }


    /**
     * Always reloads with isFromInquiry true and no updated bill.
     */
    private void loadItemsWithFilter(String billTypeFilter) {
        setItems(true,null,billTypeFilter);
    }


    /**
     * Every stored bill with this pay code gets its flag cleared through SMSBillManager; the items
     * list is not touched here.
     */
    public void deleteByPayCode(String StrPayCode) {

        List<SMSBill> billList = SMSBillManager.getInstance().getAllByPayCode(StrPayCode);
        for (SMSBill bill : billList) {
            SMSBillManager.getInstance().updateFlagByPayCode(bill.getPayCode(),false);
        }
    }

    /**
     * Only the title callback acts: it saves the new title through updateBill with false, so the
     * message time is kept and the snackbar says updated instead of inquiry done.
     */
    public void editBill(SMSBill bill) {
        saveBillDialog = new SaveBillDialog(bill, context, R.layout.save_bill_dialog, true, new ISaveBillListener() {
            @Override
            public void onSaveCancel() {

            }

            @Override
            public void setInquiryNumAndTitle(String number, String title) {

            }

            @Override
            public void onTitleSet(String title) {
                bill.setTitle(title);
                updateBill(bill, false);
            }
        }, mainView, true);
        saveBillDialog.setCloseAfterSubmit(true);
        saveBillDialog.show();
    }

    /**
     * Must run before the list can appear; the BILLS view loads with isFromInquiry false, any
     * other view with true.
     */
    public void init(BaseActivity baseActivity, View view, String billViewType) {
        this.baseActivity = baseActivity;
        this.mainView = view;
        this.billViewType = billViewType;
        setAdapter();

    }

    public void notifyDataSetChanged() {

        // Does nothing before init, because there is no activity to post to yet; the refresh
        // itself always runs on the UI thread.
        if (baseActivity != null) {
            baseActivity.runOnUiThread(() -> refreshAdapter());

        }
    }

    public void setAdapter() {
        // Builds the adapter once; later calls, including a second init, neither rebuild it nor
        // reload the items.
        if (null == adapter) {

            adapter = new BillsAdapter(context);
            rv.setAdapter(adapter);
            rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            rv.setNestedScrollingEnabled(false);
            if (billViewType.equals(BillViewType.BILLS.name()))
            {
                setItems(false);
                emptyNote.setText(context.getResources().getString(R.string.please_add_bill_list));
            }
            else
            {
                setItems(true);
                emptyNote.setText(context.getResources().getString(R.string.please_add_bill));
            }


        }
    }

    public void setItems(boolean isFromInquiry) {
        setItems(isFromInquiry,null,this.billTypeTabFilter);
    }

    public void setListener(BillviewListener listener) {
        this.listener = listener;
    }

    /**
     * Saves the bill as visible, chooses the snackbar text, then rebuilds the list passing the
     * bill so its ready-to-pay flag can be carried over. Exceptions are only printed.
     */
    public void updateBill(SMSBill bill, boolean isInquiryEqueue) {

        try {
            if (isInquiryEqueue)
                bill.setMessageTime(System.currentTimeMillis());

            bill.setShow(true);
            SMSBillManager.getInstance().addOrUpdateSMSBill(bill);

            String message = "";
            if (isInquiryEqueue)
                message = context.getResources().getString(R.string.bill_inquiry_done);
            else
                message = context.getResources().getString(R.string.bill_updated);

            // An expiry that is positive and already passed replaces the message, e.g. an expiry
            // one hour ago shows the expired text, while -1 or 0 keeps the normal one.
            if(bill.getBillExpireTime() !=0 && bill.getBillExpireTime() > 0 && bill.getBillExpireTime() < System.currentTimeMillis())
            {
                message = context.getResources().getString(R.string.bill_inquiry_expire);
            }

            SnackUtil.makeSnackBar(context, mainView, 0, SnackType.INFO, message);

            setItems(false, bill);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setItems(boolean isFromInquiry, SMSBill updatedBill) {
        setItems(isFromInquiry,updatedBill,this.billTypeTabFilter);
    }

    /**
     * Starts a fresh list and posts its loading to the UI thread, so the list and the adapter
     * data are only changed there.
     */
    public void setItems(String billTypeFilter){
        items = new ArrayList<>();
        post(() -> loadItemsWithFilter(billTypeFilter));
    }

    /**
     * Walks the stored bills from last to first, adds each one not already listed, then picks list
     * or empty note and hands the items to the adapter. UI work is posted to the UI thread, so it
     * can run from a background thread.
     */
    public void setItems(boolean isFromInquiry, SMSBill updatedBill, String billTypeFilter) {

        this.billTypeTabFilter = billTypeFilter;

        List<SMSBill> messages = SMSBillManager.getInstance().getAll();

        for (int i = messages.size() - 1; i >= 0; i--) {
            SMSBill bill = messages.get(i);
            // Organ type derived from the bill code; it is compared with the tab filter only in
            // the INQUIRY view.
            String billTypeFilterSelected = BillUtil.getOrganTypeFromBillId(bill.getBillCode());

            // A bill is kept when it has a bill code or a pay code; a bill with neither is
            // skipped.
            if (bill.getBillCode() != null || bill.getPayCode() != null) {

                if (updatedBill != null && bill.getBillCode() != null && bill.getBillCode().equals(updatedBill.getBillCode()))
                {
                    // Only an UNPAID updated bill passes its ready-to-pay flag to the stored copy
                    // with the same bill code.
                    if (updatedBill.getStatus().matches(BillStatus.UNPAID.name())) {
                        bill.setReadyToPayForDisplay(updatedBill.isReadyToPayForDisplay());
                    }
                }
                // A bill whose code is already in items is skipped and the earlier entry stays, so
                // repeated loads do not add duplicates.
                if (!isBillExist(items, bill)) {
                    if(billViewType.equals(BillViewType.INQUIRY.name()))
                    {
                        // In the INQUIRY view only bills whose organ type equals the tab filter
                        // are added; with a null filter, equals returns false and nothing is
                        // added.
                        if(billTypeFilterSelected.equals(this.billTypeTabFilter))
                            items.add(bill);
                    }
                    else
                    {
                        items.add(bill);
                    }

                }
            }
        }

        if (items.size() > 0) {
            if (baseActivity != null) {
                baseActivity.runOnUiThread(() -> showList());

            }

            if (adapter != null)
                adapter.setData(items, isFromInquiry,
                        this.billViewType, new BillviewListener() {
                            @Override
                            public void onDelClick(SMSBill bill1) {
                                // Removes the row, tells the host, then clears the stored flag of
                                // every bill sharing its pay code.
                                adapter.removeItem(bill1);
                                listener.onDelClick(bill1);
                                deleteByPayCode(bill1.getPayCode());
                            }

                            @Override
                            public void onEditClick(SMSBill bill1) {
                                editBill(bill1);
                            }

                            @Override
                            public void onInquiryClick(SMSBill bill) {

                                listener.onInquiryClick(bill);
                                // TCI and MCI bills first ask for a period, which sets mid before
                                // inquiring; other types inquire right away with whatever mid was
                                // last chosen.
                                billType = BillUtil.getOrganTypeFromBillId(bill.getBillCode());
                                if (!billType.equals(InquiryType.TCI.name()) && !billType.equals(InquiryType.MCI.name()))
                                        inquiryBill(bill);
                                else {
                                    BillPeriodChooserDialog dd = new BillPeriodChooserDialog(context);
                                    dd.setOnPeriodSelectedListener(value -> {
                                        mid = value;
                                        bill.setMid(mid);
                                        inquiryBill(bill);
                                    });
                                    dd.show();
                                }
                            }

                            @Override
                            public void onHistoryClick(SMSBill bill) {

                                // Builds two search chips, a transaction-type chip named "3" and a
                                // text chip holding the bill code, and opens the history screen
                                // filtered by them.
                                SearchSelection searchTypeSelection = new SearchSelection();
                                searchTypeSelection.setType(SearchSelection.Type.Transaction);
                                searchTypeSelection.setName(String.valueOf(3));

                                SearchSelection searchTextSelection = new SearchSelection();
                                searchTextSelection.setType(SearchSelection.Type.Text);
                                searchTextSelection.setName(bill.getBillCode());


                                ArrayList<SearchSelection> selections = new ArrayList<>();
                                selections.add(searchTypeSelection);
                                selections.add(searchTextSelection);

                                AllHistoryFragment.getInstance(selections, null);
                                baseActivity.startFragment(AllHistoryFragment.getInstance(selections, null));

                            }

                            @Override
                            public void onItemClick(SMSBill bill) {
                                listener.onItemClick(bill);
                            }

                            @Override
                            public void onPayClick(SMSBill bill) {

                                // The inquiry expiry takes precedence; the default expiry is
                                // checked only when the inquiry expiry is not positive, e.g.
                                // expiry -1 with a positive default uses the default. With neither
                                // positive, payment goes ahead unchecked.
                                if (bill.getBillExpireTime() > 0)
                                {
                                    if (BillUtil.isExpiredBill(bill.getBillExpireTime())) {
                                        showExpireAlert(listener, bill);
                                    } else {
                                        listener.onPayClick(bill);
                                    }

                                }
                                else if(bill.getBillExpireDefaultTime() > 0)
                                {
                                    if (BillUtil.isExpiredBill(bill.getBillExpireDefaultTime())) {
                                        showExpireAlert(listener, bill);
                                    } else {
                                        listener.onPayClick(bill);
                                    }
                                }
                                else {
                                    listener.onPayClick(bill);
                                }
                            }
                        });
        } else {
            // No matching bills: the empty note is shown and the adapter is not given the new
            // items.
            if (baseActivity != null) {
                baseActivity.runOnUiThread(() -> showEmptyNote());

            }
        }

        // Posts an adapter refresh in both cases, after the data has been set.
        notifyDataSetChanged();
    }

    /**
     * Warns that the bill's date has passed; confirming still forwards the payment to the host
     * listener.
     */
    private void showExpireAlert(BillviewListener listener, SMSBill bill) {
        String expireMessage = context.getResources().getString(R.string.bills_date_is_expire);
        new ConfirmationDialog(context, expireMessage, true, () -> listener.onPayClick(bill)).show();

    }

    private void showList() {

        emptyNote.setVisibility(GONE);
        rv.setVisibility(VISIBLE);
    }

    private void showEmptyNote() {
        emptyNote.setVisibility(VISIBLE);
        rv.setVisibility(GONE);
    }

    private void registerWidget() {
        // Both views come from the inflated widget layout and are used by setAdapter, showList and
        // showEmptyNote.
        rv = (RecyclerView) findViewById(R.id.rv_bills);
        emptyNote = findViewById(R.id.empty_note_tv);
    }
}
