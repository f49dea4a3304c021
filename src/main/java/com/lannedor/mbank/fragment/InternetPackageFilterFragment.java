/*
 * All internet packages of an operator for one number (the charge list's "more" button), narrowed
 * by the text typed in the filter field (package name or traffic). A tapped package is bought for
 * the number through the payment confirmation page. Opened without arguments (page 1036) it takes
 * the user's own number and its operator.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.TopChargeItem;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.fragment.chargeInternet.ChargeInternetUtil;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.network.ChargeServiceGenerator;
import com.lannedor.mbank.network.request.ChargeProductRequest;
import com.lannedor.mbank.network.response.ChargeProductResponse;
import com.lannedor.mbank.network.service.ChargeService;
import com.lannedor.mbank.util.OperatorUtil;
import com.lannedor.mbank.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The page's views are built in onCreateView, and setListeners and showPackages both use
 * filterEditText, so they must run after onCreateView. initViews uses operator, so it must run
 * after readArguments has filled it.
 */
public class InternetPackageFilterFragment extends AppPageFragment {

    /**
     * Type code written onto every TopChargeItem that buy builds.
     */
    private static final int INTERNET_TYPE = 7;

    private String operator;
    private String simNumber;
    private String operatorSimType;
    private String peopleId;
    private EditText filterEditText;
    private LinearLayout packageList;
    /**
     * Holds the last product list the server returned. showPackages filters this list locally, so
     * typing in the filter never sends a new request.
     */
    private final List<ChargeProductResponse.Product> packages = new ArrayList<>();

    /**
     * Each value goes under the key that readArguments reads back. Null or empty values are
     * allowed because readArguments replaces them with defaults.
     */
    public static InternetPackageFilterFragment getInstance(String operator, String simNumber, String operatorSimType, String peopleId) {
        InternetPackageFilterFragment fragment = new InternetPackageFilterFragment();
        Bundle args = new Bundle();
        args.putString("charge_operator", operator);
        args.putString("sim_number", simNumber);
        args.putString("operator_sim_type", operatorSimType);
        args.putString("peopleId", peopleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is built in code: a ScrollView around a vertical column, with the filter
        // field on top and packageList below it. packageList is the container that showPackages
        // empties and refills.
        ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels for the current screen, e.g. 16 × 2.0 density = 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        filterEditText = new EditText(inflater.getContext());
        filterEditText.setHint(R.string.search);
        root.addView(filterEditText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        packageList = new LinearLayout(inflater.getContext());
        packageList.setOrientation(LinearLayout.VERTICAL);
        root.addView(packageList);
        scrollView.addView(root);
        return scrollView;
    }

    @Override
    public int getFragmentID() {
        return 1036;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getResource().getString(R.string.internet_pkg);
    }

    @Override
    public void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            operator = args.getString("charge_operator");
            simNumber = args.getString("sim_number");
            operatorSimType = args.getString("operator_sim_type");
            peopleId = args.getString("peopleId");
        }
        // The order matters: the number is settled first, falling back to the user's stored phone
        // number, and only then is the operator derived from that number. The SIM type falls back
        // to "prepaid".
        if (TextUtils.isEmpty(simNumber))
            simNumber = SettingManager.getInstance().getPhoneNumber();
        if (TextUtils.isEmpty(operator))
            operator = OperatorUtil.getOperatorTypeFromNumber(simNumber);
        if (TextUtils.isEmpty(operatorSimType))
            operatorSimType = "prepaid";
    }

    @Override
    public void initViews() {
        // Stays null only if OperatorUtil finds no operator for the number. In that case no
        // request is sent and the list stays empty.
        if (operator == null)
            return;
        ChargeProductRequest request = new ChargeProductRequest();
        // The request asks for product type "1". The vendor comes from the operator and the
        // category from the SIM type, so a postpaid number may get a different package set.
        request.setProductTypeId("1");
        request.setVendorId(OperatorUtil.getOperatorVendorId(operator));
        request.setCategoryId(OperatorUtil.getInternetCategoryIdFromSimType(operatorSimType));
        ChargeService service = ChargeServiceGenerator.getInstance().createService(ChargeService.class);
        // One resource flag chooses both the endpoint and the matching tag handed to the callback.
        boolean fromRest = getResources().getBoolean(R.bool.charge_product_from_rest);
        Call<ChargeProductResponse> call = fromRest ? service.getChargeProductFromRest(request) : service.getChargeProduct(request);
        startProgress();
        call.enqueue(new AppCallback<ChargeProductResponse>(getBaseActivity(), fromRest ? "get_charge_product_from_rest" : "get_charge_product") {
            @Override
            public void onRequestSuccess(Call<ChargeProductResponse> call, Response<ChargeProductResponse> response) {
                // The reply can arrive after the page has been removed; touching the views then
                // would act on a detached page.
                if (!isAdded())
                    return;
                // The list is cleared before refilling so that a repeated load does not show
                // packages twice. A null body or a null product list leaves the page empty.
                packages.clear();
                if (response.body() != null && response.body().getProducts() != null)
                    packages.addAll(response.body().getProducts());
                showPackages();
            }
        });
    }

    @Override
    public void setListeners() {
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit rebuilds the buttons from the stored packages; the other two
                // callbacks are not needed.
                showPackages();
            }
        });
    }

    /**
     * Returns "" when the product has no extra data. The same text is used for filtering and is
     * stored on the purchase item.
     */
    private String traffic(ChargeProductResponse.Product product) {
        return product.getExtraData() != null
            ? StringUtil.getTrafficTextForInternetPkg(MBankApplication.appContext, product.getExtraData().getTraffic()) : "";
    }

    /**
     * Lists the packages whose name or traffic holds the filter text.
     */
    private void showPackages() {
        packageList.removeAllViews();
        // Matching is a case-sensitive substring test on the trimmed text. For example, "10" keeps
        // a package named "10GB" or one whose traffic text contains "10", and an empty query keeps
        // every package.
        String query = filterEditText.getText().toString().trim();
        for (ChargeProductResponse.Product product : packages) {
            String name = product.getName() == null ? "" : product.getName().trim();
            String traffic = traffic(product);
            if (!query.isEmpty() && !name.contains(query) && (traffic == null || !traffic.contains(query)))
                continue;
            Button button = new Button(context);
            // The package name is on the first line and its formatted price on the second; a null
            // price is shown as 0.
            button.setText(name + "\n" + StringUtil.getFormatAmount(product.getFinalPrice() == null ? 0 : product.getFinalPrice()));
            button.setOnClickListener(v -> buy(product));
            packageList.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Combines the number, operator and SIM type settled in readArguments with the tapped
     * product's id, vendor, price, name and traffic text. It then passes the item and this page to
     * ChargeInternetUtil.buy.
     */
    private void buy(ChargeProductResponse.Product product) {
        TopChargeItem item = new TopChargeItem();
        item.setType(INTERNET_TYPE);
        item.setPhoneNumber(simNumber);
        item.setOperator(operator);
        item.setSimType(operatorSimType);
        item.setProductId(product.getId());
        item.setVendorId(product.getVendorId());
        item.setAmount(product.getFinalPrice());
        item.setInternetPkgName(product.getName());
        item.setInternetPkgTraffic(traffic(product));
        ChargeInternetUtil.buy(item, this);
    }
}
