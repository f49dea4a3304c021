/*
 * Dashboard card that invites the user to receive push messages on this device. init shows it
 * only while no device, or another device, is the push receiver and the user has not yet
 * accepted; the dashboard's listener decides what a tap does.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.lannedor.mbank.R;
import com.lannedor.mbank.notification.PushActiveDeviceMode;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.SharedPreferencesUtil;

public class PushIntroView extends LinearLayout {
    private CustomTextView textView;

    public PushIntroView(Context context) {
        super(context);
    }

    public PushIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PushIntroView init() {
        if (textView == null) {
            textView = new CustomTextView(getContext(), (AttributeSet) null);
            textView.setGravity(Gravity.CENTER);
            textView.setText(R.string.do_you_want_receive_push_on_current_device);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        PushActiveDeviceMode mode = AppPref.getPushActiveDeviceMode();
        // the decision is stored by name under PushUserDecision when the user accepts
        boolean accepted = "ACCEPT".equals(SharedPreferencesUtil.loadString("PushUserDecision", null));
        boolean show = !accepted && (mode == PushActiveDeviceMode.NO_ACTIVE || mode == PushActiveDeviceMode.OTHER_ACTIVE);
        setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public void setListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
