/*
 * Introduces push messages (page 1039) and lets the user make this device the one that receives
 * them. activate sends SetDefaultPushReceiverDeviceRequest with this device's maker and model; on
 * success the push receiver mode becomes CURRENT_ACTIVE and the listener hears onSuccess, on any
 * failure onFail. The dashboard calls activate directly when another device receives push, and
 * asks with askActiveDevice which device receives them.
 */
package com.lannedor.mbank.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.network.NotificationServiceGenerator;
import com.lannedor.mbank.network.request.GetDefaultPushReceiverDeviceRequest;
import com.lannedor.mbank.network.request.SetDefaultPushReceiverDeviceRequest;
import com.lannedor.mbank.network.response.GetDefaultPushReceiverDeviceResponse;
import com.lannedor.mbank.network.service.NotificationService;
import com.lannedor.mbank.notification.PushActiveDeviceMode;
import com.lannedor.mbank.notification.PushDecision;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.ErrorToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class PushIntroAppFragment extends AppPageFragment {

    /**
     * Result of activate.
     */
    public interface IListener {
        void onSuccess();

        void onFail();
    }

    /**
     * The push-service call that names the default receiver device; NotificationService holds the
     * other push-service calls under the same path prefix.
     */
    interface PushReceiverDeviceService {
        @POST("NotificationService/setDefaultPushReceiverDevice")
        Call<Void> setDefaultPushReceiverDevice(@Body SetDefaultPushReceiverDeviceRequest request);
    }

    /**
     * Makes this device the push receiver. The page is only checked for being attached before the
     * progress is shown and hidden.
     */
    public static void activate(BaseActivity activity, Fragment pageFragment, IListener listener) {
        SetDefaultPushReceiverDeviceRequest request = new SetDefaultPushReceiverDeviceRequest.Builder()
                .deviceManufacturer(Build.MANUFACTURER)
                .deviceModel(Build.MODEL)
                .publicKey(SettingManager.getInstance().getPublicKey())
                .deviceId(Utils.getDeviceId(activity))
                .mobile(SettingManager.getInstance().getPhoneNumber())
                .build();
        if (pageFragment instanceof AppPageFragment && pageFragment.isAdded())
            ((AppPageFragment) pageFragment).startProgress();
        NotificationServiceGenerator.getInstance().getRetrofit().create(PushReceiverDeviceService.class)
                .setDefaultPushReceiverDevice(request).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                        finish(pageFragment);
                        if (response.isSuccessful()) {
                            SharedPreferencesUtil.saveString("PushActiveDeviceMode", PushActiveDeviceMode.CURRENT_ACTIVE.name());
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                        finish(pageFragment);
                        listener.onFail();
                    }
                });
    }

    /**
     * Asks the push server which device receives the user's pushes and keeps the mode that the
     * dashboard reads (none, another device or this one); known runs once the mode is kept.
     */
    public static void askActiveDevice(Context context, Runnable known) {
        GetDefaultPushReceiverDeviceRequest request = new GetDefaultPushReceiverDeviceRequest.Builder()
                .publicKey(SettingManager.getInstance().getPublicKey())
                .deviceId(Utils.getDeviceId(context))
                .mobile(SettingManager.getInstance().getPhoneNumber())
                .build();
        NotificationServiceGenerator.getInstance().createService(NotificationService.class)
                .getDefaultPushReceiverDevice(request).enqueue(new Callback<GetDefaultPushReceiverDeviceResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<GetDefaultPushReceiverDeviceResponse> call, @NonNull Response<GetDefaultPushReceiverDeviceResponse> response) {
                        if (!response.isSuccessful() || response.body() == null)
                            return;
                        String device = response.body().getDeviceId();
                        PushActiveDeviceMode mode = TextUtils.isEmpty(device) ? PushActiveDeviceMode.NO_ACTIVE
                                : device.equals(Utils.getDeviceId(context)) ? PushActiveDeviceMode.CURRENT_ACTIVE : PushActiveDeviceMode.OTHER_ACTIVE;
                        SharedPreferencesUtil.saveString("PushActiveDeviceMode", mode.name());
                        known.run();
                    }

                    @Override
                    public void onFailure(@NonNull Call<GetDefaultPushReceiverDeviceResponse> call, @NonNull Throwable t) {
                    }
                });
    }

    private static void finish(Fragment pageFragment) {
        if (pageFragment instanceof AppPageFragment && pageFragment.isAdded())
            ((AppPageFragment) pageFragment).finishProgress();
    }

    /**
     * The dashboard names its page by the page's view; the page is the fragment that view belongs
     * to (none when the view is not a fragment's, and then no progress is shown).
     */
    public static void activate(BaseActivity activity, View pageView, IListener listener) {
        Fragment page = null;
        try {
            page = FragmentManager.findFragment(pageView);
        } catch (IllegalStateException ignored) {
        }
        activate(activity, page, listener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_push_intro_app, container, false);
    }

    @Override
    public int getFragmentID() {
        return 1039;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.push_intro_title);
    }

    @Override
    public void setListeners() {
        findViewById(R.id.commit_button).setOnClickListener(v -> activate(getBaseActivity(), this, new IListener() {
            @Override
            public void onSuccess() {
                AppPref.setPushUserDecision(PushDecision.ACCEPT);
                if (isAdded())
                    requireActivity().onBackPressed();
            }

            @Override
            public void onFail() {
                if (isAdded())
                    new ErrorToast(getString(R.string.send_request_error)).show(Toast.LENGTH_LONG);
            }
        }));
    }
}
