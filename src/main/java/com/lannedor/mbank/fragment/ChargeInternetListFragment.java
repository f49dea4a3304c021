/*
 * Shows a scrollable list of top-up charges and internet packages for one SIM and operator, and
 * starts a purchase when a row is tapped. On first display it fetches products one request at a
 * time: regular charges, then amazing charges, then suggested internet packages. Each result is
 * cached and appended to the shared list of header and product rows. A new adapter is built at the
 * end of the chain. When there is no connection and nothing is loaded, cached products can be
 * shown instead after an SMS or USSD choice. Tapping a row builds a ChargeTransaction and opens
 * PaymentConfirmationFragment.
 */
package com.lannedor.mbank.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.InternetPkgRecyclerAdapter;
import com.lannedor.mbank.common.AllInternetProduct;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.enums.ConnectionStatus;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.firebase.model.CustomEvent;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.ChargeInternetPkgViewHolderListener;
import com.lannedor.mbank.interfaces.OnCallReady;
import com.lannedor.mbank.interfaces.PaymentCallback;
import com.lannedor.mbank.interfaces.SingleClickListener;
import com.lannedor.mbank.model.ChargeConfig;
import com.lannedor.mbank.model.mBankConfig.MBankConfig;
import com.lannedor.mbank.network.ChargeServiceGenerator;
import com.lannedor.mbank.network.request.ChargeProductRequest;
import com.lannedor.mbank.network.response.ChargeProductResponse;
import com.lannedor.mbank.network.response.TopUpResponse;
import com.lannedor.mbank.network.service.ChargeService;
import com.lannedor.mbank.transaction.ChargeTransaction;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.ContactsUtil;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.util.OperatorUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.util.transaction.HesabetUtil;
import com.lannedor.mbank.view.CustomRecycleView;
import com.lannedor.mbank.view.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A page fragment whose arguments (operator, SIM number, people id, page type, SIM type) are read
 * in onCreateView. They must be set before the view is created, because every request and purchase
 * reads these fields.
 */
public class ChargeInternetListFragment extends AppPageFragment {
    private static final String CHARGE_PRODUCTS_PREF = "charge_products_";
    private static final String AMAZING_CHARGE_PRODUCTS_PREF = "amazing_charge_products_";
    private static final String INTERNET_PKG_PREF = "internet_pkg_";

    /**
     * Its ordinal is what travels in the "page_type" argument. values()[page_type] turns it back
     * into a constant, so page_type must be 0 to 2; for example 1 gives InternetOnly.
     */
    public enum PageType {
        ChargeOnly,
        InternetOnly,
        ChargePlusInternet;
    }

    /**
     * The reason passed to initNoResponse, which picks the message text and, for NO_INTERNET, the
     * offline fallback.
     */
    public enum ResponseType {
        NO_INTERNET, FAILED, TIMED_OUT, NULL_RESPONSE, NO_ITEMS_TO_BUY
    }

    /**
     * Operator key used for vendor ids, colors, logos, names and cache keys, and in the switch of
     * isAmazingDefault.
     */
    private String operator;
    private String simNumber;
    private String peopleId;
    /**
     * Ordinal of PageType; any value outside 0 to 2 makes values()[page_type] throw.
     */
    private int page_type;
    /**
     * Starts as "prepaid" but is replaced by the argument in onCreateView, which is null if the
     * key is missing. requestForProducts compares it with string literals.
     */
    private String operatorSimType;
    /**
     * Set once a charge section, or amazing charges, has been added. Together with
     * internetAvailable it decides in initNoResponse whether the error layout replaces the list.
     */
    private boolean chargeAvailable;
    private boolean internetAvailable;
    /**
     * Whether the last amazing-charge result was non-empty. It picks the header type for regular
     * charges and drives the amazing switch.
     */
    private boolean amazingAvailable;
    /**
     * True while amazing charges fill the charge section. Headers built while it is set get type 8
     * rather than 7.
     */
    private boolean withAmazingList;
    /**
     * Set when the user picks the USSD path offline. A charge tap then goes to buyUssdCharge while
     * the device stays offline.
     */
    private boolean ussdSelected;
    private LinearLayout noInternetLayout;
    private CustomRecycleView internetRecyclerView;
    private InternetPkgRecyclerAdapter adapter;
    /**
     * Rows shown by the adapter. Header rows carry a null product and a type name; product rows
     * carry a product and a type (2 internet, 3 amazing charge, 4 charge). The adapter receives
     * this same list, so in-place edits show after notifyDataSetChanged.
     */
    private ArrayList<AllInternetProduct> list;
    private CustomTextView noInternetTextView;
    private View btnAll;
    private ChargeProductResponse internetProductResponse;
    /**
     * Cleared after the first charge response. A later initLayout (for example after the view is
     * rebuilt) then shows the current list instead of fetching again.
     */
    private boolean firstTimeRequest;
    private ImageButton retrySendingRequest;
    /**
     * Created in setListeners and handed to every adapter built by setupRecyclerAdapter, so
     * setListeners must run before the first adapter is made.
     */
    private ChargeInternetPkgViewHolderListener listener;
    /**
     * The hosting activity, kept when the page is attached.
     */
    private BaseActivity baseActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        baseActivity = getBaseActivity();
    }

    /**
     * Defaults: fetch on first display, nothing available yet, regular charges rather than
     * amazing, and no USSD mode.
     */
    public ChargeInternetListFragment() {
        super();
        firstTimeRequest = true;
        operatorSimType = "prepaid";
        chargeAvailable = false;
        internetAvailable = false;
        withAmazingList = false;
        ussdSelected = false;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments the fields keep their constructor defaults and operator stays null.
        Bundle args = getArguments();
        if (args != null) {
            operator = args.getString("charge_operator");
            peopleId = args.getString("peopleId");
            simNumber = args.getString("sim_number");
            page_type = args.getInt("page_type");
            operatorSimType = args.getString("operator_sim_type");
        }
        return inflater.inflate(R.layout.fragment_charge, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initLayout touches btnAll and the other views, so it relies on findViews having bound
        // them before this point.
        initLayout();
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        // Only delegates. The values are read later in onCreateView, not here.
        super.setArguments(args);
    }

    @Override
    public int getFragmentID() {
        return 1020;
    }

    @Override
    public CharSequence getFragmentTitle() {
        String title = getString(R.string.charge_fragment);

        // Starts from the charge title and swaps it by page type. With page_type 2 the combined
        // charge-and-internet title is returned.
        switch (ChargeInternetListFragment.PageType.values()[page_type]) {
            case ChargeOnly:
                title = getString(R.string.charge_fragment);
                break;
            case InternetOnly:
                title = getString(R.string.internet_pkg);
                break;
            case ChargePlusInternet:
                title = getString(R.string.charge_and_internet_fragment);
                break;
        }
        return title;
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    public int getFragmentActionBarColor() {
        // The action bar takes the color resource mapped from the operator key.
        return getResources().getColor(OperatorUtil.getOperatorColor(operator));
    }

    @Override
    public void findViews() {
        noInternetLayout = (LinearLayout) findViewById(R.id.no_internet_layout);
        noInternetTextView = (CustomTextView) findViewById(R.id.no_internet_text_view);
        retrySendingRequest = (ImageButton) findViewById(R.id.iv_retry);
        internetRecyclerView = (CustomRecycleView) findViewById(R.id.internet_pkg_recycler);
        btnAll = findViewById(R.id.btn_all);
    }

    @Override
    public void setListeners() {
        // The "all" button and the adapter's more button both open the package filter with the
        // same four values.
        btnAll.setOnClickListener(this::openInternetPackageFilter);
        listener = new ChargeInternetPkgViewHolderListener() {
            @Override
            public void onPackageItemClick(int position) {
                buyInternetPkg(position);
            }

            @Override
            public void onChargeItemClick(int position) {
                // The USSD path is used only when the user chose USSD and the device is still
                // offline. Once the connection is back, the normal payment flow runs even if
                // ussdSelected is still set.
                if (ussdSelected && !NetworkUtil.isInternetConnected()) {
                    buyUssdCharge(position);
                } else {
                    buyCharge(position);
                }
            }

            @Override
            public void onMoreButtonClicked() {
                logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.LabeledEvent("on_more_button_clicked", "charge_internet_products", null));
                startFragment(InternetPackageFilterFragment.getInstance(operator, simNumber, operatorSimType, peopleId));
            }

            @Override
            public void onAmazingChargeCheckedChange(boolean isChecked) {
                logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.LabeledEvent("on_amazing_charge_checked_change", "charge_internet_products", isChecked ? "is_checked" : "not_checked"));
                // Swaps the charge rows in place between regular and amazing products and logs the
                // switch state.
                replaceChargeList(isChecked);
            }
        };
        retrySendingRequest.setOnClickListener(this::onRetryRequest);
    }

    /**
     * Builds a fresh adapter over the current list each time it is called, rather than refreshing
     * the old one, so rows added since the last call appear.
     */
    public void setupRecyclerAdapter() {
        adapter = new InternetPkgRecyclerAdapter(this.context, list, operator, listener);
        internetRecyclerView.setAdapter(adapter);
    }

    /**
     * Entry point after the view exists. It sets the "all" button by page type, then either
     * fetches, re-shows an already loaded list, or takes the offline branch.
     */
    private void initLayout() {
        initPage();
        if (NetworkUtil.isInternetConnected()) {
            // A connection is available, so any earlier USSD choice is dropped and charge taps use
            // the normal payment flow.
            ussdSelected = false;
            if (firstTimeRequest) {
                logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.LabeledEvent("request_for_products", "init_layout", ChargeInternetListFragment.PageType.values()[page_type].name()));
                requestForProducts();
            } else {
                showInternetList();
            }
        } else {
            // Offline on display: initNoResponse shows the error layout and may fall back to
            // cached products.
            initNoResponse(ResponseType.NO_INTERNET, "init_layout");
        }
    }

    /**
     * Purchase path for a suggested internet package row. It logs an add-to-cart event, fills the
     * transaction data map, attaches the callback that sends and finishes the payment, and opens
     * the confirmation page.
     */
    private void buyInternetPkg(int position) {
        AllInternetProduct tmpProduct = list.get(position);
        ChargeProductResponse.Product product = tmpProduct.getProduct();
        ChargeProductResponse.InternetPkgExtraData extraData = product.getExtraData();
        String contactName = ContactsUtil.getContactName(simNumber, MBankApplication.appContext);
        final String product_id = product.getId();
        final String price_label = product.getName().trim();
        // The label joins the package name and operator name. It is used for the event and as the
        // transaction title.
        String item_label = price_label + " " + OperatorUtil.getOperatorName(operator);
        final String item_category = String.valueOf(7);

        // The final price feeds the analytics events as a double and the transaction amount as a
        // long.
        Double price = product.getFinalPrice().doubleValue();
        CustomEvent.EcommerceAddToCardEvent eventAddToCard = new CustomEvent.EcommerceAddToCardEvent(product_id, item_label, item_category, 1L, price, price, "USD", null, TimeUtil.getCurrentDateStr(), 2);
        logEvent(eventAddToCard);

        HashMap<String, String> internetData = new HashMap<>();
        internetData.put("name", contactName);
        internetData.put("operator", operator);
        internetData.put("sim_type", operatorSimType);
        internetData.put("date", String.valueOf(TimeUtil.getCurrentDate()));

        // Each purchase takes the next transaction reference id before it is sent.
        internetData.put("ref_num", Utils.getNextTransactionRefId(getActivity()));
        internetData.put("dest_phone_number", simNumber);
        internetData.put("internet_package_name", price_label);
        // A missing extra data block falls back to an empty traffic value instead of failing.
        internetData.put("internet_traffic", StringUtil.getTrafficTextForInternetPkg(MBankApplication.appContext, extraData != null ? extraData.getTraffic() : ""));
        internetData.put("type_id", item_category);
        internetData.put("product_id", product_id);
        internetData.put("service_type", product.getVendorId());
        // The extra display price is added only for rows of type 2.
        if (tmpProduct.getType() == 2) {
            internetData.put("display_price", String.valueOf(product.getPrice()));
        }
        internetData.put("people_id", peopleId);

        // The display name is the contact name when the number is in the contacts, otherwise the
        // raw SIM number.
        ChargeTransaction transaction = new ChargeTransaction(this,
                product.getFinalPrice().longValue(),
                item_label, TextUtils.isEmpty(contactName) ? simNumber : contactName,
                internetData, new ImageClass(OperatorUtil.getOperatorLogo(operator)));
        // The listener is attached before the transaction reaches PaymentConfirmationFragment.
        // When callReady is called, it enqueues the prepared call with a PaymentCallback bound to
        // this transaction.
        transaction.setOnPrepareCallListener(new OnCallReady() {
            @Override
            public <T> void callReady(Call<T> call, long amount) {
                // Unlike buyCharge, no progress indicator is started before this request is sent.
                call.enqueue(new PaymentCallback((MainActivity) getActivity(), transaction) {
                    @Override
                    public void onFail(Call topUpResponseCall, Throwable t) {
                        Utils.hideKeyboard(getActivity());
                        AppLog.logE("failed", "on failure");
                    }

                    @Override
                    public void onSuccess(Call topUpResponseCall, Response topUpResponseResponse) {
                        String newReferenceId = null;
                        Long balance = null;
                        // Only a TopUpResponse body yields a tracker id and balance. Any other
                        // body still finishes the transaction and opens the receipt.
                        if (topUpResponseResponse.body() instanceof TopUpResponse) {
                            TopUpResponse res = (TopUpResponse) topUpResponseResponse.body();
                            CustomEvent.EcommercePurchaseEvent eventPurchase = new CustomEvent.EcommercePurchaseEvent("USD", price, res.getTrackerId(), null, null, null, null, 2);
                            logEvent(eventPurchase);
                            newReferenceId = res.getTrackerId();
                            transaction.saveReferenceId(newReferenceId);
                            balance = res.getBalance();
                            // A zero or missing balance is ignored, so the source card keeps its
                            // last stored balance. Any other value is saved on the transaction and
                            // on the card.
                            if (balance != null && balance != 0) {
                                transaction.saveBalance(balance);
                                AccountCard card = transaction.getSource();
                                card.setLastBalance(balance);
                                card.save();
                            }
                        }
                        // done() runs on every success, after any reference id and balance are
                        // saved.
                        transaction.done();
                        Utils.hideKeyboard(getActivity());

                        HesabetUtil.openReceipt(ChargeInternetListFragment.this.baseActivity, amount, 1);
                    }
                });
            }

            // Left empty, so an amount outside the allowed range has no effect on this page.
            @Override
            public void amountIsNotInRange(long min, long max) {
                //nothing
            }
        });

        // The transaction is handed over and the confirmation page is pushed. The purchase
        // continues from there.
        PaymentConfirmationFragment paymentFragment = new PaymentConfirmationFragment();
        paymentFragment.setTransaction(transaction);
        startFragment(paymentFragment);
    }

    /**
     * Purchase path for a regular (type 4) or amazing (type 3) charge row. It mirrors
     * buyInternetPkg, with charge data, an is_amazing flag and its own category.
     */
    private void buyCharge(int position) {
        AllInternetProduct tmpProduct = list.get(position);
        ChargeProductResponse.Product product = tmpProduct.getProduct();
        // Only type 3 rows count as amazing. This flag changes both the label and the is_amazing
        // entry.
        boolean isAmazing = tmpProduct.getType() == 3;
        String contactName = ContactsUtil.getContactName(simNumber, MBankApplication.appContext);

        final String product_id = product.getId();
        // Example: an amazing row gets the fixed prefix, the operator's amazing name and a space,
        // then the operator name; a regular row gets only the prefix and the operator name.
        String item_label = "شارژ " + (isAmazing ? (OperatorUtil.getOperatorAmazingName(operator) + " ") : "") + OperatorUtil.getOperatorName(operator);
        final String item_category = String.valueOf(2);
        Double price = product.getFinalPrice().doubleValue();

        CustomEvent.EcommerceAddToCardEvent eventAddToCard = new CustomEvent.EcommerceAddToCardEvent(product_id, item_label, item_category, 1L, price, price, "USD", null, TimeUtil.getCurrentDateStr(), 2);
        logEvent(eventAddToCard);

        HashMap<String, String> chargeData = new HashMap<>();
        chargeData.put("name", contactName);
        chargeData.put("operator", operator);
        chargeData.put("sim_type", operatorSimType);
        chargeData.put("is_amazing", String.valueOf(isAmazing));
        chargeData.put("date", String.valueOf(TimeUtil.getCurrentDate()));

        chargeData.put("ref_num", Utils.getNextTransactionRefId(getActivity()));
        chargeData.put("dest_phone_number", simNumber);

        chargeData.put("type_id", item_category);
        chargeData.put("product_id", product_id);
        chargeData.put("service_type", product.getVendorId());
        chargeData.put("people_id", peopleId);

        // Built the same way as the internet purchase, except the data map has no package name,
        // traffic or display price.
        ChargeTransaction transaction = new ChargeTransaction(this,
                product.getFinalPrice().longValue(),
                item_label,
                TextUtils.isEmpty(contactName) ? simNumber : contactName,
                chargeData,
                new ImageClass(OperatorUtil.getOperatorLogo(operator)));

        transaction.setOnPrepareCallListener(new OnCallReady() {
            @Override
            public <T> void callReady(Call<T> call, long amount) {
                // Progress is shown before the payment request is sent.
                startProgress();
                call.enqueue(new PaymentCallback((MainActivity) getActivity(), transaction) {
                    @Override
                    public void onSuccess(Call topUpResponseCall, Response topUpResponseResponse) {
                        String newReferenceId = null;
                        Long balance = null;
                        if (topUpResponseResponse.body() instanceof TopUpResponse) {
                            TopUpResponse res = (TopUpResponse) topUpResponseResponse.body();
                            CustomEvent.EcommercePurchaseEvent eventPurchase = new CustomEvent.EcommercePurchaseEvent("USD", price, res.getTrackerId(), null, null, null, null, 2);
                            logEvent(eventPurchase);
                            newReferenceId = res.getTrackerId();
                            transaction.saveReferenceId(newReferenceId);
                            balance = res.getBalance();
                            if (balance != null && balance != 0) {
                                transaction.saveBalance(balance);
                                AccountCard card = transaction.getSource();
                                card.setLastBalance(balance);
                                card.save();
                            }
                        }
                        transaction.done();
                        Utils.hideKeyboard(getActivity());

                        HesabetUtil.openReceipt(ChargeInternetListFragment.this.baseActivity, amount, 1);
                    }

                    @Override
                    public void onFail(Call topUpResponseCall, Throwable t) {
                        Utils.hideKeyboard(getActivity());
                        AppLog.logE("failed", "on failure");
                    }
                });
            }

            @Override
            public void amountIsNotInRange(long min, long max) {
                //nothing
            }
        });

        PaymentConfirmationFragment paymentFragment = new PaymentConfirmationFragment();
        paymentFragment.setTransaction(transaction);
        startFragment(paymentFragment);
    }

    /**
     * Offline charge purchase. The row's price is mapped to an amount code for the operator. Zero
     * means no code exists, so an error snackbar is shown instead of running the USSD command.
     */
    private void buyUssdCharge(int position) {
        AllInternetProduct tmpProduct = list.get(position);
        boolean isAmazing = tmpProduct.getType() == 3;
        String operator = this.operator;
        // The lookup is called twice, with the price as an int here and as the raw price in the
        // call below.
        if (IdentifyAvailableAmount_getAmountCode(operator, tmpProduct.getProduct().getPrice().intValue()) != 0) {
            callUssdCommand(isAmazing, IdentifyAvailableAmount_getAmountCode(operator, tmpProduct.getProduct().getPrice()), simNumber);
        } else {
            SnackUtil.makeSnackBar(context, rootView, -2, SnackType.ERROR, getString(R.string.no_charge_available_for_ussd));
        }
    }

    /**
     * Shows or hides the amazing-charge switch of the charge header (header type 7 or 8 with the
     * switch, 1 without) and redraws the list.
     */
    private void setAmazingChargeSwitchVisibility(boolean visible) {
        if (list == null)
            return;
        for (AllInternetProduct row : list) {
            int type = row.getType();
            if (row.getProduct() == null && (type == 1 || type == 7 || type == 8)) {
                row.setType(visible ? (withAmazingList ? 8 : 7) : 1);
                break;
            }
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * The operator's last charge, amazing charge and internet package responses, kept so the page
     * can be rebuilt offline and the amazing switch can swap the lists without a request.
     */
    private void saveChargeProductsToSharedPref(ChargeProductResponse response, String operator) {
        SharedPreferencesUtil.saveJsonObject(CHARGE_PRODUCTS_PREF + operator, response);
    }

    private ChargeProductResponse getChargeProductsFromSharedPref(String operator) {
        return SharedPreferencesUtil.loadJsonObject(CHARGE_PRODUCTS_PREF + operator, ChargeProductResponse.class);
    }

    private void saveAmazingChargeProductsToSharedPref(ChargeProductResponse response, String operator) {
        SharedPreferencesUtil.saveJsonObject(AMAZING_CHARGE_PRODUCTS_PREF + operator, response);
    }

    private ChargeProductResponse getAmazingChargeProductsFromSharedPref(String operator) {
        return SharedPreferencesUtil.loadJsonObject(AMAZING_CHARGE_PRODUCTS_PREF + operator, ChargeProductResponse.class);
    }

    private void saveInternetPkgToSharedPref(ChargeProductResponse response, String operator, String simType) {
        SharedPreferencesUtil.saveJsonObject(INTERNET_PKG_PREF + operator + "_" + simType, response);
    }

    private ChargeProductResponse getAllInternetPkgFromSharedPref(String operator, String simType) {
        return SharedPreferencesUtil.loadJsonObject(INTERNET_PKG_PREF + operator + "_" + simType, ChargeProductResponse.class);
    }

    /**
     * The USSD amount code of a charge price for the operator, 0 when none. The configuration holds
     * one USSD charge command (the emergency charge) and its amount code, so that code is the one
     * offered; with no command configured there is none.
     */
    private int IdentifyAvailableAmount_getAmountCode(String operator, int price) {
        if (TextUtils.isEmpty(operator) || price <= 0 || TextUtils.isEmpty(AppPref.getEmergencyChargeDefault()))
            return 0;
        return AppPref.getEmergencyChargeDefaultAmountCode();
    }

    /**
     * Dials the configured USSD charge command for the number with the amount code, the same way
     * as the emergency charge.
     */
    private void callUssdCommand(boolean isAmazing, int amountCode, String simNumber) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + AppPref.getEmergencyChargeDefault().replace("#", Uri.encode("#")).replace("[mobileNum]", simNumber).replace("[defaultAmount]", String.valueOf(amountCode)))));
    }

    /**
     * Decides whether amazing charge should be the default for the current operator, from the
     * stored bank config.
     */
    private boolean isAmazingDefault() {
        MBankConfig mBankConfig = AppPref.getBankConfig();
        if (mBankConfig == null) {
            return false;
        }
        ChargeConfig chargeConfig = mBankConfig.getChargeConfig();
        if (chargeConfig == null) {
            return false;
        }

        // A missing config, a missing charge config, a flag that is not true, or an operator key
        // outside these three cases all give false.
        switch (operator) {
            case "hamrah_aval":
                return Boolean.TRUE == chargeConfig.isMciAmazingDefault();
            case "irancell":
                return Boolean.TRUE == chargeConfig.isIrancellAmazingDefault();
            case "rightel":
                return Boolean.TRUE == chargeConfig.isRightelAmazingDefault();
            default:
                return false;
        }
    }

    /**
     * Retry button handler: it repeats the full request chain when online, and otherwise shows the
     * offline message and fallback again.
     */
    private void onRetryRequest(View view) {
        if (NetworkUtil.isInternetConnected()) {
            logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.LabeledEvent("request_for_products", "retry_sending_request", ChargeInternetListFragment.PageType.values()[page_type].name()));
            requestForProducts();
        } else {
            initNoResponse(ResponseType.NO_INTERNET, "retry_sending_request");
        }
    }

    /**
     * Called from the amazing switch. It assumes the charge header sits at index 0, which holds
     * because charges are added before internet packages. Example: [header, c1, c2, c3, netHeader,
     * p1] has size 6; the loop removes c1, c2 and c3, then keeps seeing netHeader (type 6) at
     * index 1. Inserting a1 and a2 at indexes 1 and 2 gives [header(8), a1, a2, netHeader, p1].
     */
    private void replaceChargeList(boolean isAmazing) {
        withAmazingList = isAmazing;
        // The size is taken before removals, so the loop runs size minus one times and always
        // reads index 1, the item that slides forward after each removal.
        final int size = list.size();
        // drop the current charge items that follow the header at index 0
        for (int i = 1; i < size; i++) {
            int type = list.get(1).getType();
            if (type == 4 || type == 3)
                list.remove(1);
        }
        // The new rows come only from the cached responses, with no network request. A null cache
        // or null product list leaves the charge section empty and the header type unchanged.
        if (isAmazing) {
            ChargeProductResponse amazingResponse = getAmazingChargeProductsFromSharedPref(operator);
            if (amazingResponse != null) {
                List<ChargeProductResponse.Product> products = amazingResponse.getProducts();

                if (products != null) {
                    // Header type 8 marks the amazing list and 7 the regular list;
                    // addToAllProducts uses the same values.
                    list.get(0).setType(8);
                    int size2 = products.size();
                    for (int i = 0; i < size2; i++) {
                        AllInternetProduct tmpProduct;
                        tmpProduct = new AllInternetProduct();
                        tmpProduct.setProduct(products.get(i));
                        tmpProduct.setType(3);
                        tmpProduct.setTypeName("");
                        // Inserting at i + 1 keeps the cached order directly under the header and
                        // ahead of any internet rows.
                        list.add(i + 1, tmpProduct);
                    }
                }
            }
        } else {
            ChargeProductResponse chargeResponse = getChargeProductsFromSharedPref(operator);
            if (chargeResponse != null) {
                List<ChargeProductResponse.Product> products = chargeResponse.getProducts();
                if (products != null) {
                    list.get(0).setType(7);
                    int size2 = products.size();
                    for (int i = 0; i < size2; i++) {
                        AllInternetProduct tmpProduct;
                        tmpProduct = new AllInternetProduct();
                        tmpProduct.setProduct(products.get(i));
                        tmpProduct.setType(4);
                        tmpProduct.setTypeName("");
                        list.add(i + 1, tmpProduct);
                    }
                }
            }
        }
        // The adapter shares this list, so it only needs to be told that the data changed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a fresh load by emptying the list, then runs the first request of the chain that fits
     * the page type, operator and SIM type. Combinations with nothing to sell go straight to
     * NO_ITEMS_TO_BUY.
     */
    private void requestForProducts() {
        // A new list, so a retry rebuilds all rows instead of appending to old ones.
        list = new ArrayList<>();
        ChargeInternetListFragment.PageType pageType = ChargeInternetListFragment.PageType.values()[page_type];
        switch (pageType) {
            case ChargeOnly:
                // Charge is offered for the first operator and SIM-type pair checked here and for
                // any prepaid SIM; other SIM types get the no-items message.
                if (operator.equals("irancell") && operatorSimType.equals("td_lte")) {
                    getChargeProducts(false);
                } else if (operatorSimType.equals("prepaid"))
                    getChargeProducts(false);
                else
                    initNoResponse(ResponseType.NO_ITEMS_TO_BUY, pageType.name());
                break;
            case InternetOnly:
                // Internet-only pages are served only for the three operator keys listed. Any
                // other operator shows the no-items message.
                if (operator.equals("irancell") || operator.equals("hamrah_aval") || operator.equals("rightel"))
                    getSuggestedInternetPackages(pageType.name());
                else
                    initNoResponse(ResponseType.NO_ITEMS_TO_BUY, pageType.name());
                break;
            case ChargePlusInternet:
                // A prepaid SIM starts with charges and then moves on to internet packages. Any
                // other SIM type skips charges and requests internet packages directly.
                if (operatorSimType.equals("prepaid"))
                    getChargeProducts(true);
                else
                    getSuggestedInternetPackages(pageType.name());
                break;
            default:
                break;
        }

    }

    /**
     * First step of the charge chain. It requests category "1" products for the operator's vendor,
     * caches the response, adds a charge section if it has items, and then always goes on to the
     * amazing charge request.
     */
    private void getChargeProducts(boolean withInternet) {
        ChargeInternetListFragment.PageType pageType = withInternet ? ChargeInternetListFragment.PageType.ChargePlusInternet : ChargeInternetListFragment.PageType.ChargeOnly;
        logEvent(CustomEvent.EventLoggingLevel.MEDIUM, new CustomEvent.LabeledEvent("get_charge_products", pageType.name(), null));

        startProgress();
        ChargeProductRequest chargeProductRequest = new ChargeProductRequest();
        // The same request shape is used for all three product requests; only the category id
        // differs.
        chargeProductRequest.setProductTypeId("1");
        chargeProductRequest.setVendorId(OperatorUtil.getOperatorVendorId(operator));
        chargeProductRequest.setCategoryId("1");

        ChargeService chargeService = ChargeServiceGenerator.getInstance().createService(ChargeService.class);
        Call<ChargeProductResponse> call;
        // A boolean resource selects which of the two service methods is used, and the callback's
        // label follows the same choice.
        if (getResources().getBoolean(R.bool.charge_product_from_rest)) {
            call = chargeService.getChargeProductFromRest(chargeProductRequest);
        } else
            call = chargeService.getChargeProduct(chargeProductRequest);
        call.enqueue(new AppCallback<ChargeProductResponse>(getBaseActivity(), getResources().getBoolean(R.bool.charge_product_from_rest) ? "get_charge_product_from_rest" : "get_charge_product") {
            @Override
            public void onRequestSuccess(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                // The response may arrive after the fragment has been detached, so nothing is
                // touched then.
                if (!isAdded())
                    return;
                // Any success counts as a completed first load, so initLayout will not fetch
                // again.
                firstTimeRequest = false;
                ChargeProductResponse chargeResponse = response.body();
                // The response is cached before use. replaceChargeList and handle read it back
                // later.
                saveChargeProductsToSharedPref(chargeResponse, operator);

                // An empty product list adds no section and leaves chargeAvailable as it was.
                if (chargeResponse.getProducts() != null && chargeResponse.getProducts().size() > 0) {
                    addToAllProducts(getString(R.string.charge_top_up), chargeResponse, 4);
                    chargeAvailable = true;
                }
                // Chaining here keeps the order fixed: regular charges, then amazing charges, then
                // internet packages. The list therefore stays in that order.
                getAmazingChargeProducts(withInternet);
            }

            @Override
            public void onRequestFail(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response, String errMessage) {
                AppLog.logI("chargeFragment", "onRequestFail");
                // A failure stops the chain, so neither the amazing nor the internet request is
                // made.
                initNoResponse(ResponseType.FAILED, pageType.name());
            }

            @Override
            public void onRequestTimeOut(Call<ChargeProductResponse> call, Throwable t) {
                AppLog.logI("chargeFragment", "onRequestTimeOut");
                initNoResponse(ResponseType.TIMED_OUT, pageType.name());
            }

            @Override
            public void onNullResponse(Call<ChargeProductResponse> call) {
                AppLog.logI("chargeFragment", "onNullResponse");
                initNoResponse(ResponseType.NULL_RESPONSE, pageType.name());
            }

            // Only logs, with no message on the page.
            @Override
            public void onAuthenticationReject(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                AppLog.logI("chargeFragment", "onAuthenticationReject");
            }

            @Override
            public void onSessionIdExpired(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                AppLog.logI("chargeFragment", "onSessionIdExpired");
            }

        });
    }

    /**
     * Second step of the charge chain. It requests category "4" products, caches them and decides
     * whether amazing charges are shown. It then either continues to internet packages or displays
     * the list.
     */
    private void getAmazingChargeProducts(final boolean withInternet) {
        startProgress();
        final ChargeInternetListFragment.PageType pageType = withInternet ? ChargeInternetListFragment.PageType.ChargePlusInternet : ChargeInternetListFragment.PageType.ChargeOnly;

        ChargeProductRequest chargeProductRequest = new ChargeProductRequest();
        chargeProductRequest.setProductTypeId("1");
        chargeProductRequest.setVendorId(OperatorUtil.getOperatorVendorId(operator));
        // The same vendor and product type as the regular charge request, with a different
        // category id.
        chargeProductRequest.setCategoryId("4");
        ChargeService chargeService = ChargeServiceGenerator.getInstance().createService(ChargeService.class);

        Call<ChargeProductResponse> call;
        if (getResources().getBoolean(R.bool.charge_product_from_rest))
            call = chargeService.getChargeProductFromRest(chargeProductRequest);
        else
            call = chargeService.getChargeProduct(chargeProductRequest);

        call.enqueue(new AppCallback<ChargeProductResponse>(getBaseActivity(), getResources().getBoolean(R.bool.charge_product_from_rest) ? "get_charge_product_from_rest" : "get_charge_product") {
            @Override
            public void onRequestSuccess(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                if (!isAdded())
                    return;
                firstTimeRequest = false;
                ChargeProductResponse chargeResponse = response.body();
                saveAmazingChargeProductsToSharedPref(chargeResponse, operator);
                // A null body or an empty product list both count as no amazing products.
                amazingAvailable = (chargeResponse != null && chargeResponse.getProducts() != null && chargeResponse.getProducts().size() > 0);
                if (amazingAvailable) {
                    // Amazing rows are added directly only when no regular charges exist. The list
                    // then opens on them, and withAmazingList is set first so the header gets type
                    // 8. Otherwise they stay cached until the switch calls replaceChargeList.
                    if (!chargeAvailable) {
                        withAmazingList = true;
                        addToAllProducts(getString(R.string.charge_top_up), chargeResponse, 3);
                    }
                    // The switch is offered whenever amazing products exist, even when regular
                    // charges fill the list.
                    setAmazingChargeSwitchVisibility(true);
                }
                // With no amazing products and no rows yet, a charge-only page shows the snackbar.
                // A combined page only hides the switch and still goes on to internet packages.
                if (!amazingAvailable && (list == null || list.size() <= 0)) {
                    if (!withInternet) {
                        setAmazingChargeSwitchVisibility(false);
                        showNoChargeAndInternetAvailable();
                    } else {
                        setAmazingChargeSwitchVisibility(false);
                    }
                } else {
                    // Reached when amazing products exist or the list already has rows, so charge
                    // is marked available either way.
                    chargeAvailable = true;
                }
                // The chain continues to internet packages only on the combined page. A
                // charge-only page ends here and builds the adapter.
                if (withInternet)
                    getSuggestedInternetPackages(pageType.name());
                else
                    showInternetList();
            }

            @Override
            public void onRequestFail(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response, String errMessage) {
                AppLog.logI("chargeFragment", "onRequestFail");
                initNoResponse(ResponseType.FAILED, pageType.name());
            }

            @Override
            public void onRequestTimeOut(Call<ChargeProductResponse> call, Throwable t) {
                AppLog.logI("chargeFragment", "onRequestTimeOut");
                initNoResponse(ResponseType.TIMED_OUT, pageType.name());
            }

            @Override
            public void onNullResponse(Call<ChargeProductResponse> call) {
                AppLog.logI("chargeFragment", "onNullResponse");
                initNoResponse(ResponseType.NULL_RESPONSE, pageType.name());
            }

            @Override
            public void onAuthenticationReject(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                AppLog.logI("chargeFragment", "onAuthenticationReject");
            }

            @Override
            public void onSessionIdExpired(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                AppLog.logI("chargeFragment", "onSessionIdExpired");
            }
        });

    }

    /**
     * Last step of the chain, or the only request on internet pages. It caches the response, adds
     * only the suggested packages, and always ends by showing the list.
     */
    private void getSuggestedInternetPackages(final String pageType) {
        logEvent(CustomEvent.EventLoggingLevel.MEDIUM, new CustomEvent.LabeledEvent("get_suggested_internet_packages", pageType, null));
        startProgress();

        ChargeProductRequest chargeProductRequest = new ChargeProductRequest();
        chargeProductRequest.setProductTypeId("1");
        chargeProductRequest.setVendorId(OperatorUtil.getOperatorVendorId(operator));
        // The category id is derived from the SIM type, so different SIM types get different
        // package sets.
        chargeProductRequest.setCategoryId(OperatorUtil.getInternetCategoryIdFromSimType(operatorSimType));
        // Reset to an empty response before the call, so a failed request does not leave the
        // previous result in this field.
        internetProductResponse = new ChargeProductResponse();
        ChargeService chargeService = ChargeServiceGenerator.getInstance().createService(ChargeService.class);
        Call<ChargeProductResponse> call;
        if (getResources().getBoolean(R.bool.charge_product_from_rest))
            call = chargeService.getChargeProductFromRest(chargeProductRequest);
        else
            call = chargeService.getChargeProduct(chargeProductRequest);
        call.enqueue(new AppCallback<ChargeProductResponse>(getBaseActivity(), getResources().getBoolean(R.bool.charge_product_from_rest) ? "get_charge_product_from_rest" : "get_charge_product") {
            @Override
            public void onRequestSuccess(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                if (!isAdded())
                    return;
                // The body is cached under both the operator and the SIM type.
                internetProductResponse = response.body();
                saveInternetPkgToSharedPref(internetProductResponse, operator, operatorSimType);

                // internetAvailable is set when the response has any products, even if none of
                // them is marked suggested and only the header gets added.
                if (internetProductResponse.getProducts() != null && internetProductResponse.getProducts().size() > 0) {
                    addToAllProducts(getString(R.string.suggested_internet_package), internetProductResponse, 2);
                    internetAvailable = true;
                } else if (!chargeAvailable) {
                    // The snackbar appears only when no charge section was loaded either.
                    showNoChargeAndInternetAvailable();
                }
                // Called even when nothing was added, so the list view replaces the error layout.
                showInternetList();
            }

            @Override
            public void onRequestFail(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response, String errMessage) {
                AppLog.logI("chargeFragment:internetRequest", "onRequestFail");
                initNoResponse(ResponseType.FAILED, pageType);
            }

            @Override
            public void onRequestTimeOut(Call<ChargeProductResponse> call, Throwable t) {
                AppLog.logI("chargeFragment:internetRequest", "onRequestTimeOut");
                initNoResponse(ResponseType.TIMED_OUT, pageType);
            }

            @Override
            public void onNullResponse(Call<ChargeProductResponse> call) {
                AppLog.logI("chargeFragment:internetRequest", "onNullResponse");
                initNoResponse(ResponseType.NULL_RESPONSE, pageType);
            }

            @Override
            public void onAuthenticationReject(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                AppLog.logI("chargeFragment:internetRequest", "onAuthenticationReject");
            }

            @Override
            public void onSessionIdExpired(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                AppLog.logI("chargeFragment:internetRequest", "onSessionIdExpired");
            }
        });

    }

    /**
     * Offline fallback that builds rows from cached responses only. It is called with (true, true)
     * after the SMS choice and (true, false) after the USSD choice. It appends to the current list
     * and then shows it.
     */
    private void handle(boolean chargeAvailable, boolean withInternet) {
        logEvent(CustomEvent.EventLoggingLevel.LOW, new CustomEvent.LabeledEvent("load_cached_products", "charge_internet_products", null));

        // Cached regular charges are added only if their product list is non-empty. Cached amazing
        // rows are not added here.
        if (chargeAvailable) {
            ChargeProductResponse chargeResponse = getChargeProductsFromSharedPref(operator);
            if (chargeResponse != null && chargeResponse.getProducts() != null && chargeResponse.getProducts().size() > 0) {
                addToAllProducts(getString(R.string.charge_top_up), chargeResponse, 4);
                this.chargeAvailable = true;
            }
        }
        // The switch is shown only if amazing products were found and the operator's config makes
        // amazing the default.
        if (amazingAvailable) {
            if (isAmazingDefault())
                setAmazingChargeSwitchVisibility(true);
        }
        // Cached internet packages are added only when asked for and when the
        // internet_pkg_available resource allows it. The USSD path therefore gets charges only.
        if (withInternet) {
            ChargeProductResponse internetResponse = getAllInternetPkgFromSharedPref(operator, operatorSimType);

            if (internetResponse != null && getResources().getBoolean(R.bool.internet_pkg_available)) {
                addToAllProducts(getString(R.string.suggested_internet_package), internetResponse, 2);
                this.internetAvailable = true;
            }
        }

        // Builds a new adapter over the rows gathered above.
        showInternetList();
    }

    /**
     * Appends one header row and then its product rows to the end of the list. type picks the
     * section: 2 internet, 4 regular charge, 3 amazing charge. Any other value adds nothing.
     */
    private void addToAllProducts(String typeName, ChargeProductResponse chargeResponse, int type) {
        logEvent(CustomEvent.EventLoggingLevel.LOW, new CustomEvent.LabeledEvent("add_to_all_products", "charge_internet_products", typeName));

        // For internet sections, the header (type 6) is added before filtering. If no product is
        // suggested, the section is a header alone.
        if (type == 2) {
            AllInternetProduct internetTypeHeader = new AllInternetProduct();
            internetTypeHeader.setProduct(null);
            internetTypeHeader.setType(6);
            internetTypeHeader.setTypeName(typeName);
            list.add(list.size(), internetTypeHeader);

            if (chargeResponse.getProducts() != null)
                for (int i = 0; i < chargeResponse.getProducts().size(); i++) {
                    ChargeProductResponse.InternetPkgExtraData extraData = chargeResponse.getProducts().get(i).getExtraData();
                    // Only products whose extra data marks them suggested with "1" are listed; the
                    // rest stay reachable through the filter page.
                    if (extraData != null
                            && extraData.getIsSuggested() != null
                            && extraData.getIsSuggested().equals("1")) {
                        AllInternetProduct tmpProduct = new AllInternetProduct();
                        tmpProduct.setProduct(chargeResponse.getProducts().get(i));
                        tmpProduct.setType(type);
                        tmpProduct.setTypeName("");
                        list.add(list.size(), tmpProduct);
                    }
                }
        } else if (type == 4) {
            // Unlike the internet branch, this loop does not check for a null product list, so
            // callers only pass responses that have products.
            AllInternetProduct chargeTypeHeader = new AllInternetProduct();
            chargeTypeHeader.setProduct(null);

            // Header choice: with amazing products known it is 8 or 7 depending on the current
            // list, otherwise 1. On a first fetch amazingAvailable is still false when this runs,
            // because amazing charges are requested afterwards, so the header is type 1.
            if (amazingAvailable) {
                chargeTypeHeader.setType(withAmazingList ? 8 : 7);
            } else
                chargeTypeHeader.setType(1);

            chargeTypeHeader.setTypeName(getString(R.string.sim_charge));
            list.add(list.size(), chargeTypeHeader);

            for (int i = 0; i < chargeResponse.getProducts().size(); i++) {
                AllInternetProduct tmpProduct = new AllInternetProduct();
                tmpProduct.setProduct(chargeResponse.getProducts().get(i));
                tmpProduct.setType(type);
                tmpProduct.setTypeName("");
                list.add(list.size(), tmpProduct);
            }
        } else if (type == 3) {
            // Used when amazing charges are the only charge section. The header takes the amazing
            // title and type 8 or 7.
            AllInternetProduct chargeTypeHeader = new AllInternetProduct();
            chargeTypeHeader.setProduct(null);
            chargeTypeHeader.setType(withAmazingList ? 8 : 7);
            chargeTypeHeader.setTypeName(getString(R.string.sim_amazing_charge));
            list.add(list.size(), chargeTypeHeader);
            for (int i = 0; i < chargeResponse.getProducts().size(); i++) {
                AllInternetProduct tmpProduct = new AllInternetProduct();
                tmpProduct.setProduct(chargeResponse.getProducts().get(i));
                tmpProduct.setType(type);
                tmpProduct.setTypeName("");
                list.add(list.size(), tmpProduct);
            }
        }
    }

    private void openInternetPackageFilter(View view) {
        logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.LabeledEvent("on_more_button_clicked", "charge_internet_products", null));
        startFragment(InternetPackageFilterFragment.getInstance(operator, simNumber, operatorSimType, peopleId));
    }

    /**
     * Shows an error snackbar with the message that nothing can be bought, for the current root
     * view.
     */
    private void showNoChargeAndInternetAvailable() {
        SnackUtil.makeSnackBar(context, rootView, -2, SnackType.ERROR, getString(R.string.no_charge_or_internet_available));
    }

    /**
     * The "all" button, which opens the package filter, is hidden on charge-only pages and shown
     * when internet packages can appear.
     */
    private void initPage() {
        switch (ChargeInternetListFragment.PageType.values()[page_type]) {
            case ChargeOnly:
                btnAll.setVisibility(View.GONE);
                break;
            case InternetOnly:
                btnAll.setVisibility(View.VISIBLE);
                break;
            case ChargePlusInternet:
                btnAll.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Handles failures and the offline case. If nothing has loaded yet, it shows the error layout,
     * hides the "all" button and sets the message for the reason. If charges already loaded, it
     * shows the list instead. If only internet packages loaded, it changes nothing.
     */
    private void initNoResponse(ResponseType responseType, String eventAction) {
        // A late callback may arrive after the fragment has been detached, so nothing is touched
        // then.
        if (!isAdded())
            return;
        logEvent(CustomEvent.EventLoggingLevel.LOW, new CustomEvent.LabeledEvent("init_no_response", eventAction, responseType.name()));

        // Both flags false means nothing has been shown yet, so the error layout takes over the
        // page.
        if (!chargeAvailable && !internetAvailable) {
            noInternetLayout.setVisibility(View.VISIBLE);
            btnAll.setVisibility(View.GONE);
            switch (responseType) {
                case NO_INTERNET:
                    noInternetTextView.setText(getString(R.string.requesting_with_no_internet));
                    // The list is emptied before any cached rows are added, so the offline
                    // fallback never mixes with rows from an earlier attempt.
                    list = new ArrayList<>();
                    if (getResources().getBoolean(R.bool.sms_transaction_enable)) {
                        // amazing available
                        ChargeProductResponse amazingResponse = getAmazingChargeProductsFromSharedPref(operator);
                        // amazingAvailable is recomputed from the cache, so handle can decide
                        // whether to show the amazing switch.
                        amazingAvailable = (amazingResponse != null && amazingResponse.getProducts() != null && amazingResponse.getProducts().size() > 0);

                        // When the SMS connection status is already set, the cached list loads at
                        // once. Otherwise a connection choice dialog is shown with an SMS option.
                        boolean period = SettingManager.getInstance().isSmsConnectionStatus();
                        if (!period) {
                            logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.LabeledEvent("show_connection_choose_dialog", eventAction, null));

                            showConnectionChooseDialog(getString(R.string.connection_error), getString(R.string.send_request_error), null, new SingleClickListener(v -> onFastChargeSmsSelected(eventAction, v)), null, operator);
                        } else {
                            // Loads cached charges and internet packages without asking again.
                            handle(true, true);
                        }
                    } else {
                        // With SMS transactions disabled, the dialog gets no SMS option.
                        showConnectionChooseDialog(getString(R.string.connection_error), getString(R.string.send_request_error), null, null, null, operator);
                    }
                    break;
                // These server errors only change the message text. The list is not replaced, and
                // the retry button is how the user tries again.
                case FAILED:
                    noInternetTextView.setText(getString(R.string.fail_response_from_server));
                    break;
                case TIMED_OUT:
                    noInternetTextView.setText(getString(R.string.time_out_from_server));
                    break;
                case NULL_RESPONSE:
                    noInternetTextView.setText(getString(R.string.null_response_from_server));
                    break;
                case NO_ITEMS_TO_BUY:
                    noInternetTextView.setText(getString(R.string.no_charge_or_internet_available));
                    break;
            }
        } else if (chargeAvailable) {
            // Charges already loaded, so a failure of a later request still shows what is there.
            showInternetList();
        }
    }

    /**
     * SMS option of the connection dialog. It shows the "all" button again, clears USSD mode,
     * stores SMS as the connection status so later offline loads skip the dialog, and loads cached
     * products.
     */
    private void onFastChargeSmsSelected(String eventAction, View v) {
        logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.LabeledEvent("buy_fast_charge_topup", eventAction, null));
        btnAll.setVisibility(View.VISIBLE);
        ussdSelected = false;
        // This status is what isSmsConnectionStatus is checked against in initNoResponse on the
        // next offline load.
        SettingManager.getInstance().setConnectionStatus(ConnectionStatus.SMS);
        handle(true, true);
    }

    /**
     * Setting ussdSelected before handle makes every charge tap use buyUssdCharge while the device
     * stays offline. Only charges are loaded, because USSD cannot buy internet packages here.
     */
    @Override
    public void onUssdSelected() {
        ussdSelected = true;
        handle(true, false);
    }

    /**
     * Swaps the error layout for the recycler view and attaches a new layout manager and adapter.
     * Item animation is turned off, which keeps in-place list swaps from animating.
     */
    @Override
    public void showInternetList() {
        noInternetLayout.setVisibility(View.GONE);
        internetRecyclerView.setVisibility(View.VISIBLE);
        // A new linear layout manager is attached on every call, replacing any previous one.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.baseActivity);
        internetRecyclerView.setLayoutManager(layoutManager);
        internetRecyclerView.setItemAnimator(null);
        // A new adapter is built on every call, over whatever the list holds at that moment.
        setupRecyclerAdapter();
    }

    /**
     * Dials the emergency charge code built from a stored template, filled with the SIM number and
     * the stored default amount code.
     */
    @Override
    public void dialEmergencyCharge() {
        // Each "#" is percent-encoded before parsing, because an unencoded "#" in a tel: URI
        // starts the fragment and would be cut from the dialed number. The [mobileNum] and
        // [defaultAmount] placeholders are then replaced.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + AppPref.getEmergencyChargeDefault().replace("#", Uri.encode("#")).replace("[mobileNum]", simNumber).replace("[defaultAmount]", String.valueOf(AppPref.getEmergencyChargeDefaultAmountCode())))));
    }
}
