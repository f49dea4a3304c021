/*
 * A base activity that gives every screen a shared shell: a subclass layout with an action bar
 * inserted at the top, progress indicators and teardown of the view tree. onCreate has to run
 * first. It sets the content view, then finds rootView and progressViewFullScreen, then builds the
 * action bar. The action bar helpers and progress methods all depend on those fields. Action
 * button presses go from the bar to dispatchActionButtonSelected, which passes them to the visible
 * AppPageFragment. The refresh spinner is the action bar child whose tag equals Integer 3. The
 * start and stop methods enable, disable and animate that child.
 */
package com.lannedor.mbank.component;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.firebase.FirebaseManager;
import com.lannedor.mbank.firebase.model.CustomEvent;
import com.lannedor.mbank.util.RootUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.LActionBar;

import java.util.List;

import javax.inject.Inject;

abstract public class AbstractActivity extends AppCompatActivity {
    /**
     * Assigned from the application component when the instance is constructed, so it is already
     * set before onCreate runs.
     */
    @Inject
    public FirebaseManager firebaseManager =
            MBankApplication.getComponent().mFirebaseManger();
    public View activityView;
    public LActionBar actionBar;
    /**
     * The container that receives the action bar at index 0. onDestroy sets it to null after
     * unbinding it.
     */
    public LinearLayout rootView;
    public ConstraintLayout progressViewFullScreen;
    /**
     * Built on the first startProgress call and reused after that.
     */
    private Dialog progressDialog;
    /**
     * Built on the first showProgressDialogWithDetail call and reused after that.
     */
    private AppCompatDialog progressDialogWithDetail;

    /**
     * The returned layout must contain the activityRootView and progressView ids. onCreate looks
     * both up, and initActionBar adds the bar to the first one.
     */
    abstract public int getLayoutId();

    /**
     * logs every leaf view under the given group
     */
    private void clearView(ViewGroup v) {
        if (v == null) return;
        final int count = v.getChildCount();
        for (int i = 0; i < count; ++i) {
            final View childView = v.getChildAt(i);
            // Nested groups are walked recursively instead of being logged, so only non-group
            // views reach the log.
            if (childView instanceof ViewGroup) {
                clearView((ViewGroup) childView);
            } else
                AppLog.logD("onDestroy-View -->", "" + childView);
        }
    }

    public void addActionButton(String text, int resId, int id,
                                int alignment) {
        actionBar.addActionButton(text, resId, id, alignment);
    }

    public void actionBarShowImageTitle(boolean isMakat) {
        actionBar.showImageTitle(isMakat);
    }

    public void addNotificationsActionButton(int number) {
        actionBar.addNotificationsActionButton(number);
    }

    public void initActionBar() {
        // The anonymous subclass sends each button press to dispatchActionButtonSelected, so a
        // subclass that overrides that method (ChatSupportActivity does) changes the routing.
        actionBar = new LActionBar(this) {
            @Override
            public void onActionButtonSelected(int id) {
                dispatchActionButtonSelected(id);
            }
        };
        // Index 0 places the bar above every child the layout already has.
        rootView.addView(actionBar, 0);
    }

    public void dismissProgressDialogWithDetail() {
        if (progressDialogWithDetail != null) {
            progressDialogWithDetail.dismiss();
        }
    }

    public void logLeveledEvent(CustomEvent.EventLoggingLevel level, CustomEvent.NeedLevelEvent customEvent) {
        firebaseManager.logEvent(level, customEvent);
    }

    public void logHighLevelEvent(CustomEvent.HighLevelEvent customEvent) {
        firebaseManager.logEvent(customEvent);
    }

    public void finishProgress() {
        try {
            Window window = getWindow();
            if (window == null) return;
            View decView = window.getDecorView();
            if (decView == null) return;
            // The dialog is dismissed only while the decor view still has a parent, which means
            // the window is attached. Any exception is logged, and the second block still runs.
            if (decView.getParent() != null) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        } catch (Exception e) {
            AppLog.logD(e);
        }
        // This is kept in a separate try so that a failure while dismissing the dialog cannot keep
        // the full-screen view and the refresh spinner from being reset.
        try {
            finishProgressFullscreen();
            stopRefreshProgress();
        } catch (Exception e) {
            AppLog.logD(e);
        }
    }

    public void finishProgressFullscreen() {
        progressViewFullScreen.setVisibility(View.GONE);
    }

    public void dispatchActionButtonSelected(int id) {
        // When no AppPageFragment is visible, the press is dropped.
        AppPageFragment fragmentToDispatch = getVisibleFragment();
        if (fragmentToDispatch != null)
            fragmentToDispatch.onActionButtonSelected(id);
    }

    public String getActionBarTitle() {
        return actionBar.getTitle();
    }

    /**
     * gets current visible AppPageFragment
     */
    public AppPageFragment getVisibleFragment() {
        // Returns the first fragment in the manager's list order that is both visible and an
        // AppPageFragment. Null entries are skipped, and the result is null when nothing matches.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null) {
                    if (fragment.isVisible() && fragment instanceof AppPageFragment)
                        return (AppPageFragment) fragment;
                }
            }
        }
        return null;
    }

    public void removeActionButtons(int startId) {
        actionBar.removeActionButtons();
    }

    public void hideClubView() {
        actionBar.hideClubView();
    }

    public void initActionBarClub() {
        actionBar.setClubData();
    }

    public void makeSupportCall() {
        try {
            // ACTION_VIEW with a tel: URI opens the dialer with the support number filled in. If
            // no app can handle it, the error is only logged.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + getString(R.string.bank_support_tel_number))));
        } catch (ActivityNotFoundException activityException) {
            AppLog.logE("Calling support Phone Number", "Call failed" + activityException);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The emulator check always applies. The rooted check applies only when the
        // restrict_rooted_devices resource is true. In either case the activity finishes and the
        // process is killed.
        if (Utils.isEmulator() || (RootUtil.isDeviceRooted() && getResources().getBoolean(R.bool.restrict_rooted_devices))) {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // The order matters: the views must be inflated before the lookups, and rootView must be
        // found before initActionBar adds the bar to it.
        this.setContentView(getLayoutId());
        activityView = this.findViewById(getLayoutId());
        rootView = this.findViewById(R.id.activityRootView);
        progressViewFullScreen = this.findViewById(R.id.progressView);
        initActionBar();
        setAppColors();
    }

    private void setAppColors() {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    @Override
    public void onDestroy() {
        // Dialogs that are showing are dismissed before super.onDestroy so that their windows are
        // not left attached to a finished activity.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        dismissProgressDialogWithDetail();
        unbindView(rootView);
        rootView = null;
        SettingManager.getInstance().setNullTextViewListeners();
        super.onDestroy();
        AppLog.logD("onDestroy-->: ", getLocalClassName());
    }

    /**
     * Cleans drawable's and view's memory
     */
    private void unbindView(View view) {
        // Clearing the callback drops the drawable's reference back to this view.
        if (view.getBackground() != null)
            view.getBackground().setCallback(null);

        // AdapterView subclasses are skipped because AdapterView.removeAllViews throws
        // UnsupportedOperationException. Children are unbound depth-first before their parent is
        // emptied.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindView(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }

    }

    public void setActionBarBackgroundColor(int color) {
        actionBar.setActionBarColor(color);
    }

    public void setActionBarSubTitle(CharSequence title) {
        actionBar.setSubTitle(title);
    }

    public void setActionBarTitle(CharSequence title) {
        actionBar.setTitle(title);
    }

    public void setActionBarVisibility(boolean visible) {
        actionBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setActionButtonVisibility(int id, int visibility) {
        actionBar.setActionButtonVisibility(id, visibility);
    }

    /**
     * shows progress dialog. a null detailTitle or detailDesc hides its view
     *
     * @param detailTitle: dialog title
     * @param detailDesc:  description
     */
    public void showProgressDialogWithDetail(String detailTitle, String detailDesc) {
        // Nothing is shown while the activity is finishing, because its window is going away.
        if (isFinishing())
            return;

        if (progressDialogWithDetail == null) {
            progressDialogWithDetail = new AppCompatDialog(this);
            View progressView = LayoutInflater.from(this).inflate(R.layout.dialog_with_detail, null);
            progressDialogWithDetail.setContentView(progressView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            progressDialogWithDetail.setCancelable(false);
        }

        CustomTextView title = progressDialogWithDetail.findViewById(R.id.progress_dialog_with_detail_title);
        CustomTextView desc = progressDialogWithDetail.findViewById(R.id.progress_dialog_with_detail_desc);
        // The title and description are updated independently. For example, ("Saving", null) shows
        // the title and hides the description.
        if (title != null) {
            if (detailTitle != null) {
                title.setText(detailTitle);
                title.setVisibility(View.VISIBLE);
            } else
                title.setVisibility(View.GONE);
        }

        if (desc != null) {
            if (detailDesc != null) {
                desc.setText(detailDesc);
                desc.setVisibility(View.VISIBLE);
            } else
                desc.setVisibility(View.GONE);
        }

        // The text has already been updated above, so a dialog that is already showing changes in
        // place instead of being shown again.
        if (progressDialogWithDetail.isShowing()) return;
        progressDialogWithDetail.show();
    }

    public void startProgress() {
        if (progressDialog == null) {
            // Built once as a non-cancelable dialog with no title and a transparent background.
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.full_loading_view);
            progressDialog.setCancelable(false);
            Window window = progressDialog.getWindow();
            Point size = new Point();
            //Store the screen size to the size variable.
            window.getWindowManager().getDefaultDisplay().getSize(size);
            // The width is the display width in pixels minus 44. For example, a 1080-pixel-wide
            // display gives 1036, and the height wraps the content.
            window.setLayout(size.x - 44, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (progressDialog.isShowing()) return;
        // Any exception from show is printed and swallowed.
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startProgressFullscreen() {
        progressViewFullScreen.setVisibility(View.VISIBLE);
    }

    public void startRefreshProgress() {
        if (actionBar == null) return;
        try {
            actionBar.setTitle(getString(R.string.refreshing));
            // findViewWithTag compares with equals, so this finds the child tagged with the
            // Integer value 3.
            final View refreshView = actionBar.findViewWithTag(3);
            if (refreshView != null)
                if (refreshView.isEnabled()) {
                    refreshView.setEnabled(false);
                    refreshView.clearAnimation();
                    // Rotates 0 to 360 degrees around the view's own center (0.5, 0.5) every 700
                    // ms at constant speed. It repeats until clearAnimation is called.
                    RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(700);
                    rotate.setInterpolator(new LinearInterpolator());
                    rotate.setRepeatCount(Animation.INFINITE);
                    refreshView.startAnimation(rotate);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * wait for 200 milliseconds to start refresh progress when fragment is open
     */
    public void startRefreshProgressWhenFragmentOpen() {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(this::startRefreshProgress, 200);
    }

    public void stopRefreshProgress() {
        final View refreshView = actionBar.findViewWithTag(3);
        if (refreshView != null) {
            refreshView.setEnabled(true);
            refreshView.clearAnimation();
            // Replaces the refreshing title with the visible fragment's title. When no
            // AppPageFragment is visible, the title stays unchanged.
            if (getVisibleFragment() != null)
                actionBar.setTitle(getVisibleFragment().getFragmentTitle());
        }
    }

    public void setActionBarTitle(CharSequence title, @DrawableRes int iconResourcesId) {
        // Passes an empty reference along with the icon id.
        actionBar.setTitle(title, "", iconResourcesId);
    }

    public void setActionBarTitle(CharSequence title, String reference) {
        // Passes 0 as the icon id.
        actionBar.setTitle(title, reference, 0);
    }

    /**
     * Same as stopRefreshProgress() except that the action bar title is left as it is.
     */
    public void stopRefreshProgress(String reference) {
        final View refreshView = actionBar.findViewWithTag(3);
        if (refreshView != null) {
            refreshView.setEnabled(true);
            refreshView.clearAnimation();
        }
    }
}
