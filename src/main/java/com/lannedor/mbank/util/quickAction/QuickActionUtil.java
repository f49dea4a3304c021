/*
 * Singleton that shows short guides anchored to a view of the current screen. For card-to-card
 * transfers it lists the banks whose cards may be the source (the valid card ids of the remote
 * config), once for each new list; a tap dismisses the guide, and gotItAvailableSourceBanks
 * records the list as seen.
 */
package com.lannedor.mbank.util.quickAction;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.model.mBankConfig.MBankConfig;
import com.lannedor.mbank.util.AppPref;

import java.util.HashSet;
import java.util.List;

public class QuickActionUtil {

    private static QuickActionUtil instance;
    private Context context;
    private View anchor;
    private PopupWindow popupWindow;

    private QuickActionUtil() {
    }

    public static synchronized QuickActionUtil getInstance() {
        if (instance == null) {
            instance = new QuickActionUtil();
        }
        return instance;
    }

    /**
     * Binds the guides to a screen: they are shown over anchor.
     */
    public void init(Context context, View anchor) {
        dismiss();
        this.context = context;
        this.anchor = anchor;
    }

    /**
     * Shows the source banks when their list differs from the one last seen, and records it.
     */
    public void checkAvailableSourceBanks(MBankConfig config, boolean dismissOnTouch) {
        MBankConfig shown = AppPref.getShownCard2CardSourceBanks();
        List<Integer> ids = config == null ? null : config.getValidCardId();
        if (ids == null || ids.isEmpty()) return;
        if (shown != null && new HashSet<>(shown.getValidCardId()).equals(new HashSet<>(ids))) return;
        showAvailableSourceBanks(config, shown, dismissOnTouch);
        if (popupWindow != null && popupWindow.isShowing()) gotItAvailableSourceBanks(config);
    }

    /**
     * Lists the banks of available; the ones already in shown are listed too, after the new ones.
     */
    public void showAvailableSourceBanks(MBankConfig available, MBankConfig shown, boolean dismissOnTouch) {
        if (context == null || anchor == null || available == null || available.getValidCardId().isEmpty()) return;
        StringBuilder text = new StringBuilder(context.getString(R.string.available_source_banks)).append(":");
        List<Integer> seen = shown == null ? null : shown.getValidCardId();
        for (int pass = 0; pass < 2; pass++) {
            for (Integer id : available.getValidCardId()) {
                boolean old = seen != null && seen.contains(id);
                if ((pass == 0) == old) continue;
                String name = BankInfoManager.getInstance().getBankPersianNameById(String.valueOf(id));
                if (name != null && !name.isEmpty()) text.append("\n").append(name);
            }
        }
        TextView guide = new TextView(context);
        guide.setText(text);
        guide.setPadding(32, 24, 32, 24);
        guide.setTextColor(ContextCompat.getColor(context, R.color.white));
        guide.setBackgroundColor(ContextCompat.getColor(context, R.color.popup_bg_color));
        dismiss();
        popupWindow = new PopupWindow(guide, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(dismissOnTouch);
        guide.setOnClickListener(v -> dismiss());
        if (anchor.getWindowToken() != null) {
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public void gotItAvailableSourceBanks(MBankConfig config) {
        if (config != null) AppPref.setShownCard2CardSourceBanks(config);
    }

    private void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
        popupWindow = null;
    }
}
