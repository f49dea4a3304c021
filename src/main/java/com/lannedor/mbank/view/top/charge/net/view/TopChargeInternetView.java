/*
 * Shows a tile that offers to repeat a top-up charge and an internet package purchase, each either
 * as a swipe widget or as a plain row with a buy label. Callers set the activity and fragment,
 * then call init, which decides overall visibility, looks up the child views and runs setData.
 * setData reads the latest charge and package items from BoomTopChargeGenerator, and when no
 * charge item exists it may build one from the stored top-charge config via buildTopCharge. Taps
 * on the plain rows hand the matching item to the TopChargeListener's buyClick.
 */
package com.lannedor.mbank.view.top.charge.net.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.TopChargeItem;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.fragment.chargeInternet.ChargeInternetUtil;
import com.lannedor.mbank.model.mBankConfig.TopChargeConfig.TopChargeConfigElement;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.ContactsUtil;
import com.lannedor.mbank.util.OperatorUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.boomItem.BoomTopChargeGenerator;

import java.util.List;

public class TopChargeInternetView extends FrameLayout {

    public Activity activity;
    /**
     * Both items are filled by setData from BoomTopChargeGenerator and stay null when it has
     * nothing.
     */
    public TopChargeItem topCharge = null;
    public TopChargeItem topPackage = null;
    public TopChargeListener listener;
    public AppPageFragment fragment;

    public Context context;
    public View chargeLayout;
    public View packageLayout;

    public ImageView closeButton;

    public TextView chargeText;
    public TextView chargeTargetText;
    public TextView packageText;
    public TextView packageTargetText;
    public TextView buyChargeButton;
    public TextView buyPackageButton;
    public TextView titleSwipeText;
    public View divider;

    public ChargeInternetSwipeView chargeSwipeView;
    public ChargeInternetSwipeView internetSwipeView;

    /**
     * Only inflates; the child view fields stay null until init calls registerWidgets.
     */
    public TopChargeInternetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.widget_charge_repeat, this);
    }

    private void notifyChargeBuy(final TopChargeListener listener, View view) {
        listener.buyClick(topCharge);
    }

    private void notifyPackageBuy(final TopChargeListener listener, View view) {
        listener.buyClick(topPackage);
    }

    private void registerWidgets() {
        chargeText = (TextView) findViewById(R.id.tv_text_charge);
        titleSwipeText = (TextView) findViewById(R.id.widget_charge_repeat_title_swipe);
        chargeTargetText = (TextView) findViewById(R.id.tv_text_charge_target);
        packageText = (TextView) findViewById(R.id.tv_text_package);
        packageTargetText = (TextView) findViewById(R.id.tv_text_package_target);
        buyChargeButton = (TextView) findViewById(R.id.buy_top_charge);
        buyPackageButton = (TextView) findViewById(R.id.buy_top_package);
        chargeLayout = findViewById(R.id.top_charge_layout);
        packageLayout = findViewById(R.id.top_package_layout);
        divider = findViewById(R.id.widget_charge_repeat_divider);
        chargeSwipeView = (ChargeInternetSwipeView) findViewById(R.id.charge_swipe_view);
        internetSwipeView = (ChargeInternetSwipeView)findViewById(R.id.internet_swipe_view);
        closeButton = (ImageView) findViewById(at.markushi.ui.R.id.close);
        closeButton.setVisibility(INVISIBLE);
        // the close button is hidden and has no action
        closeButton.setOnClickListener(v -> {
        });
    }

    /**
     * Every section is hidden first, so only the branches taken below make anything visible; for
     * each item the swipe widget is used when ChargeInternetUtil allows it for the activity,
     * otherwise the plain row is filled in. activity must already be set, since it is cast to
     * BaseActivity here.
     */
    private void setData(final TopChargeListener listener) {
        internetSwipeView.setVisibility(GONE);
        chargeSwipeView.setVisibility(GONE);
        topCharge = BoomTopChargeGenerator.getInstance().getChargeTopItem();
        topPackage = BoomTopChargeGenerator.getInstance().getPackageTopItem();

        //hide things that shouldn't display
        chargeLayout.setVisibility(GONE);
        chargeSwipeView.setVisibility(GONE);
        packageLayout.setVisibility(GONE);
        internetSwipeView.setVisibility(GONE);

        if(topCharge != null) {
            if(ChargeInternetUtil.isSwipeWidgetAvailable((BaseActivity) activity)){
                chargeSwipeView.setVisibility(VISIBLE);
                chargeSwipeView.setVisibility(VISIBLE);
                chargeSwipeView.setInitialData(activity,fragment);
                chargeSwipeView.setTopCharge(topCharge);
                divider.setVisibility(GONE);
            } else {
                chargeLayout.setVisibility(VISIBLE);
                // The stored amount is negated before formatting, so an amount of -50000 is shown
                // as the charge label followed by the formatted 50000.
                String chargeString = context.getResources().getString(R.string.charge) + " " + StringUtil.getFormatAmount(topCharge.getAmount() * -1L);
                chargeText.setText(chargeString);
                chargeTargetText.setText(topCharge.getPhoneNumber());
                buyChargeButton.setText(context.getResources().getString(R.string.buy_top_charge));
            }
        }else{
            // With no generated charge item, a charge built from the stored config for the user's
            // own number is offered instead, and only through the swipe widget; buildTopCharge
            // runs once for this check and again for the value passed below.
            if (AppPref.getTopChargeConfig() !=null && buildTopCharge(AppPref.getTopChargeConfig())!=null&& ChargeInternetUtil.isSwipeWidgetAvailable((BaseActivity) activity)){
                setVisibility(VISIBLE);
                divider.setVisibility(View.GONE);
                titleSwipeText.setVisibility(View.VISIBLE);
                chargeSwipeView.setVisibility(View.VISIBLE);
                chargeSwipeView.setVisibility(View.VISIBLE);
                chargeSwipeView.setInitialData(activity,fragment);
                chargeSwipeView.setTopCharge(buildTopCharge(AppPref.getTopChargeConfig()));


            }
        }
        if(topPackage != null) {
            if(ChargeInternetUtil.isSwipeWidgetAvailable((BaseActivity) activity)){
                internetSwipeView.setVisibility(VISIBLE);
                internetSwipeView.setInitialData(activity,fragment);
                internetSwipeView.setTopInternet(topPackage);
                internetSwipeView.setVisibility(VISIBLE);
            } else{
                packageLayout.setVisibility(VISIBLE);
                String packageString = this.getResources().getString(R.string.pack) + " " + StringUtil.getTrafficTextForInternetPkg(context, topPackage.getInternetPkgTraffic());
                // When the traffic text yields "null" or nothing beyond the package label, the
                // package's own name is shown instead, if it has one.
                if ((packageString.contains("null") || packageString.trim().equals(this.getResources().getString(R.string.pack))) && topPackage.getInternetPkgName() != null)
                    packageString = topPackage.getInternetPkgName().toString();
                packageText.setText(packageString);
                packageTargetText.setText(topPackage.getPhoneNumber());
                buyPackageButton.setText(context.getResources().getString(R.string.buy_top_internet));
            }
        }

        // Listeners are attached even to rows left hidden; they use the listener passed in, which
        // init also stores in the field.
        chargeLayout.setOnClickListener((View.OnClickListener) view ->TopChargeInternetView.this.notifyChargeBuy(listener, view));
        packageLayout.setOnClickListener((View.OnClickListener) view -> TopChargeInternetView.this.notifyPackageBuy(listener, view));
    }

    /**
     * The user's phone number gives an operator type, then a vendor id, then an operator name.
     * Each config element whose operator matches that name, used as a regular expression over the
     * whole string, overwrites amount and product id, so the last match wins: two matches with
     * amounts 10000 and 20000 leave 20000 and the second product id. No match leaves productID
     * empty and null is returned; a non-numeric amount makes Long.parseLong throw
     * NumberFormatException.
     */
    public TopChargeItem buildTopCharge(List<TopChargeConfigElement> topChargeConfig){
        String phoneNumber =SettingManager.getInstance().getPhoneNumber();
        String vendorID = OperatorUtil.getOperatorVendorId(OperatorUtil.getOperatorTypeFromNumber(phoneNumber));
        String operator=OperatorUtil.getOperatorFromVendor(vendorID);
        String  productID="";
        String amount="";
        for (int i=0;i<topChargeConfig.size();i++){
            if (topChargeConfig.get(i).getOperator().matches(operator)){
                amount=topChargeConfig.get(i).getAmount();
                productID=topChargeConfig.get(i).getProductID();
            }
        }
        if (!productID.isEmpty()){
            TopChargeItem topChargeItem=new TopChargeItem();
            topChargeItem.setProductId(productID);
            topChargeItem.setVendorId(vendorID);
            topChargeItem.setAmazing(false);
            topChargeItem.setOperator(operator);
            topChargeItem.setSimType("prepaid");
            topChargeItem.setAmount(Long.parseLong(amount));
            topChargeItem.setPhoneNumber(phoneNumber);
            topChargeItem.setName(ContactsUtil.getContactName(topChargeItem.getPhoneNumber(), MBankApplication.appContext));
            topChargeItem.setImageUri(ContactsUtil.getImageUri(ContactsUtil.getContactIDFromNumber(topChargeItem.getPhoneNumber(),MBankApplication.appContext),MBankApplication.appContext));
            topChargeItem.setType(2);
            topChargeItem.setChargeDetail(" شارژ "+ amount+" ریال ");
            return topChargeItem;
        }else {

            return null;
        }
    }

    /**
     * While the forced-visible flag is unset, the tile's visibility setting is turned on and the
     * flag stored, so this override happens only once per stored preferences.
     */
    public void init(final TopChargeListener listener) {
        this.listener = listener;

        if (!AppPref.isTopChargeForcedBeVisible()) {
            SettingManager.getInstance().setTopChargeViewVisiblity(true);
            AppPref.setTopChargeForcedBeVisible(true);
        }
        if (SettingManager.getInstance().isTopChargeVisible()) {
            // Shown only when the generator has a charge or package item; when gone, the views are
            // still registered and filled.
            setVisibility((BoomTopChargeGenerator.getInstance().getChargeOrPackageTopItem() != null)?VISIBLE:GONE);
        } else {
            setVisibility(GONE);
            // Returning here skips registerWidgets, so the child view fields stay null while the
            // setting is off.
            return;
        }
        registerWidgets();
        setData(this.listener);
    }

    /**
     * Must be called before init, since setData casts it to BaseActivity and passes it with the
     * fragment to the swipe views.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFragment	(AppPageFragment fragment) {
        this.fragment = fragment;
    }
}
