/*
 * The failure page of a payment or transfer: the header of the transaction (picture, title,
 * subtitle), its amount, the server's error code and message from the arguments ("error_code",
 * "error_msg", "error_api_type") and the tracking number. Its button goes back.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;

/**
 * Header, amount and tracking id are set through the setters before the page is shown; initViews
 * only reads the fields.
 */
public class ErrorFragment extends AppPageFragment {
    private String headerTitle;
    private String headerSubtitle;
    private String headerImageAddress;
    private int headerImageRes;
    private long amount;
    private String trackerId;
    private String errorMessage;
    private int errorCode;

    /**
     * Use this overload for a picture loaded from an address; initViews gives it precedence over a
     * resource.
     */
    public void setHeaderList(String title, String subtitle, String imageAddress) {
        headerTitle = title;
        headerSubtitle = subtitle;
        headerImageAddress = imageAddress;
    }

    /**
     * Resource overload; 0 means no picture is set.
     */
    public void setHeaderList(String title, String subtitle, int imageRes) {
        headerTitle = title;
        headerSubtitle = subtitle;
        headerImageRes = imageRes;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_error, container, false);
    }

    @Override
    public void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null)
            return;
        // Bundle.getInt gives 0 when "error_code" is absent.
        errorCode = arguments.getInt("error_code");
        errorMessage = arguments.getString("error_msg");
    }

    @Override
    public void initViews() {
        ImageView image = (ImageView) findViewById(R.id.error_header_image);
        // A non-empty address is loaded with Picasso. Otherwise the resource is used when it is
        // not 0; with neither, the image is left as the layout has it.
        if (!TextUtils.isEmpty(headerImageAddress))
            Picasso.with(getContext()).load(headerImageAddress).into(image);
        else if (headerImageRes != 0)
            image.setImageResource(headerImageRes);
        ((TextView) findViewById(R.id.error_header_title)).setText(headerTitle);
        ((TextView) findViewById(R.id.error_header_subtitle)).setText(headerSubtitle);
        // Only the unit label follows the toman setting. The amount is printed with the default
        // locale's grouping, so 1500000 becomes "1,500,000" in an English locale.
        String unit = getString(SettingManager.getInstance().isUseToman() ? R.string.toman : R.string.rial);
        ((TextView) findViewById(R.id.error_amount)).setText(NumberFormat.getInstance().format(amount) + " " + unit);
        ((TextView) findViewById(R.id.error_message)).setText(errorMessage + " (" + errorCode + ")");
        ((TextView) findViewById(R.id.error_tracker_id)).setText(trackerId);
    }

    @Override
    public void setListeners() {
        // The back button pops this page off the activity's stack.
        findViewById(R.id.error_back_button).setOnClickListener(v -> getBaseActivity().popFragment());
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.error);
    }
}
