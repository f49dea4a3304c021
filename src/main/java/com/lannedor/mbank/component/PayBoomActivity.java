/*
 * Opens PayBoomPromotionFragment from the URI that launched the activity. onCreate sends URIs with
 * the custom scheme to initializeFromSchemePath and all other schemes to initializeFromUrl. Both
 * methods log a high-level Firebase event, read the same query parameters, trim the path, and pick
 * a fragment factory and start method based on the type parameter. The class extends MainActivity
 * but empties several of its hooks, including two startFragment overloads. Fragments therefore
 * reach the screen only through the one-argument startFragment and
 * startFragmentWithoutAddToBackStack. onActivityResult resets and unlocks the app lock before
 * delegating.
 */
package com.lannedor.mbank.component;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.common.AppLockManager;
import com.lannedor.mbank.enums.PayboomTransactionType;
import com.lannedor.mbank.firebase.FirebaseManager;
import com.lannedor.mbank.firebase.model.CustomEvent;
import com.lannedor.mbank.fragment.PayBoomPromotionFragment;

import javax.inject.Inject;

import org.jetbrains.annotations.Nullable;

public class PayBoomActivity extends MainActivity {
    /**
     * This separate field hides the base class's firebaseManager and gets its own value from the
     * component.
     */
    @Inject
    public FirebaseManager firebaseManager =
            MBankApplication.getComponent().mFirebaseManger();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri data = getIntent().getData();
        // When the URI is null, empty or has no scheme, nothing is opened here. The scheme is
        // compared without regard to case.
        if (data != null && !data.toString().equalsIgnoreCase(""))
            if (data.getScheme() != null) {
                if (data.getScheme().equalsIgnoreCase("mbank")) {
                    initializeFromSchemePath(data);
                } else
                    initializeFromUrl(data, getIntent().getExtras());
            }
    }

    private void initializeFromUrl(Uri data, @Nullable Bundle getIntent) {
        try {
            // Logging failures are ignored so that they cannot stop navigation.
            firebaseManager.logEvent(CustomEvent.EventLoggingLevel.HIGH,
                    new CustomEvent.CustomEvent_2("initialize_from_url",
                            "payboom_act",
                            data.toString()
                    ));
        } catch (Exception ignored) {

        }
        String uuid = null;
        String type = null;
        String redirectUrl = null;
        boolean isWithoutGuarantor = false;
        String path = null;
        // These defaults survive only if an exception is thrown before the assignments below.
        // getQueryParameter returns null for a missing key, so a URI without receiverName leaves
        // receiverName null, not "".
        String receiverMobileNum = "";
        String receiverName = "";
        String receiverPeopleId = "-1";

        try {
            // The query string is dropped. The path is rebuilt from the scheme, "://", the host
            // and the encoded path.
            path = data.getScheme() + "://" + data.getHost() + data.getEncodedPath();
            redirectUrl = data.getQueryParameter("redirectUrl");
            type = data.getQueryParameter("type");
            uuid = data.getQueryParameter("uuid");
            // The comparison is case-sensitive here, so "TRUE" gives false.
            // initializeFromSchemePath accepts it.
            isWithoutGuarantor = "true".equals(data.getQueryParameter("isWithoutGuarantorLoanType"));
            receiverPeopleId = data.getQueryParameter("receiverPeopleId");
            receiverMobileNum = data.getQueryParameter("receiverMobileNum");
            receiverName = data.getQueryParameter("receiverName");
        } catch (Exception ignored) {
        }

        // When redirectUrl is present, the last character is dropped. For example, a path ending
        // "/promo/" becomes one ending "/promo".
        if (redirectUrl != null) path = path.substring(0, path.length() - 1);
        if (!TextUtils.isEmpty(type)) {
            // matches treats the type as a regex that must cover the whole enum name. With a plain
            // name, this acts as an exact, case-sensitive comparison.
            if (type.matches(PayboomTransactionType.GIFT_FLUTTER.name())) {
                startFragmentWithoutAddToBackStack(PayBoomPromotionFragment.getGiftInstance(path, redirectUrl, type, receiverPeopleId, receiverName, receiverMobileNum));
            } else if (type.matches(PayboomTransactionType.VAMKADE.name())) {
                startFragment(PayBoomPromotionFragment.getInstance(path, redirectUrl, type, uuid, isWithoutGuarantor));
            } else {
                // Types other than the two named ones get null for both uuid and the guarantor
                // flag.
                startFragment(PayBoomPromotionFragment.getInstance(path, redirectUrl, type, null, null));
            }
        } else {
            // With no type, extras decide the variant. With no extras, a plain instance is opened.
            // Otherwise a gift instance is built from the peopleId (default 0), name and mobile
            // extras.
            if (getIntent == null) {
                startFragment(PayBoomPromotionFragment.getInstance(path, redirectUrl, null, null, null));
            } else {
                startFragmentWithoutAddToBackStack(PayBoomPromotionFragment.getGiftInstance(path, redirectUrl,
                        getIntent.getLong("peopleId", 0),
                        getIntent.getString("name"),
                        getIntent.getString("mobile")
                ));
            }
        }
    }

    private void initializeFromSchemePath(Uri data) {
        try {
            firebaseManager.logEvent(CustomEvent.EventLoggingLevel.HIGH,
                    new CustomEvent.CustomEvent_2("initialize_from_scheme_path",
                            "payboom_act",
                            data.toString()
                    ));
        } catch (Exception ignored) {

        }
        String uuid = null;
        String type = null;
        String redirectUrl = null;
        boolean isWithoutGuarantorLoanType = false;
        String path = null;
        String receiverMobileNum = "";
        String receiverName = "";
        String receiverPeopleId = "-1";
        try {
            // Only the encoded path is kept, without the host. For example, "/promo/" becomes
            // "promo" when redirectUrl is present and "promo/" when it is not. A path of length 0
            // or 1, such as "/", becomes null.
            path = data.getEncodedPath();
            redirectUrl = data.getQueryParameter("redirectUrl");
            type = data.getQueryParameter("type");
            uuid = data.getQueryParameter("uuid");
            isWithoutGuarantorLoanType = "true".equalsIgnoreCase(data.getQueryParameter("isWithoutGuarantorLoanType"));
            receiverPeopleId = data.getQueryParameter("receiverPeopleId");
            receiverMobileNum = data.getQueryParameter("receiverMobileNum");
            receiverName = data.getQueryParameter("receiverName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (redirectUrl != null && path != null && path.length() > 1) path = path.substring(1, path.length() - 1);
        else if (path != null && path.length() > 1) path = path.substring(1);
        else path = null;

        if (!TextUtils.isEmpty(type)) {
            if (type.matches(PayboomTransactionType.GIFT_FLUTTER.name())) {
                startFragmentWithoutAddToBackStack(PayBoomPromotionFragment.getGiftInstance(path, redirectUrl, type, receiverPeopleId, receiverName, receiverMobileNum));
            } else {
                startFragment(PayBoomPromotionFragment.getInstance(path, redirectUrl, type, uuid, isWithoutGuarantorLoanType));
            }
        } else {
            // With no type, the type value (null or empty) is passed on as it is.
            startFragment(PayBoomPromotionFragment.getInstance(path, redirectUrl, type, uuid, isWithoutGuarantorLoanType));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The lock is reset and the application unlocked before the result is passed to
        // MainActivity.
        AppLockManager.getInstance().resetLock();
        unLockApplication();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getNotification() {
        // Reports zero notifications, and the setNotificationFromDB override does nothing.
        return 0;
    }

    @Override
    public void setNotificationFromDB() {
    }

    @Override
    public void openStarterFragment() {
    }

    @Override
    public void clearSessionData() {
    }

    /**
     * Fragments passed to either of these overloads are not shown in this activity.
     */
    @Override
    public void startFragment(Fragment fragment, FragmentTransaction transaction) {
        // this is block not allowed
    }

    @Override
    public void startFragment(Fragment fragment, boolean interrupt) {
        // this is block not allowed
    }


}
