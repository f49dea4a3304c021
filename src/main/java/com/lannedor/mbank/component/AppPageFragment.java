/*
 * Base of every page shown in a BaseActivity. A page has an id (the numbering of
 * BaseActivity.openFragment), a title and subtitle for the action bar, and fills itself in a fixed
 * order once its view exists: readArguments (values only), the views (findViews, bindViews,
 * initViews), then loadArguments and applyFragmentArguments, which put the arguments into those
 * views, then the listeners. While it is shown it sets the action bar
 * and hears the activity's action buttons and back press. A page that is an MVI view returns its
 * presenter from createPresenter, which is bound to the page while the view exists.
 */
package com.lannedor.mbank.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.hannesdorfmann.mosby3.mvi.MviPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.firebase.model.CustomEvent;
import com.lannedor.mbank.interfaces.FragmentCommandListener;
import com.lannedor.mbank.interfaces.ShowDialogWithTimerListener;

public abstract class AppPageFragment extends Fragment {
    protected BaseActivity activity;
    protected Context context;
    protected View rootView;
    /**
     * The page's view, the anchor of its snack bars; a page may set another.
     */
    protected View mainView;
    /**
     * The hosting activity as the pages' router (openFragment, startFragment).
     */
    protected FragmentCommandListener fragmentCommandListener;
    private MviPresenter presenter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        baseActivity = context instanceof BaseActivity ? (BaseActivity) context : null;
        hostActivity = baseActivity;
        baseContext = context;
        networkContext = context;
        this.context = context;
        if (context instanceof BaseActivity)
            activity = (BaseActivity) context;
        if (context instanceof FragmentCommandListener)
            fragmentCommandListener = (FragmentCommandListener) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        mainView = view;
        pageFragment = view;
        this.view = view;
        readArguments();
        findViews();
        bindViews();
        initViews();
        loadArguments();
        applyFragmentArguments();
        setListeners();
        setClickListeners();
        initListeners();
        presenter = createPresenter();
        if (presenter != null)
            presenter.attachView((MvpView) this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            activity.setActionBarTitle(getFragmentTitle());
            activity.setActionBarSubTitle(getFragmentSubTitle());
            if (getFragmentActionBarColor() != 0)
                activity.setActionBarBackgroundColor(getFragmentActionBarColor());
            // The activity's buttons for the page it shows; a tab's page gets them from its tabs.
            if (getParentFragment() == null)
                activity.removeActionButtons(getFragmentID());
        }
        onPageStart();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView();
            presenter.destroy();
            presenter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter != null)
            presenter.destroy();
        super.onDestroy();
    }

    /**
     * The page's number in BaseActivity.openFragment; 0 for a page that is not opened by number.
     */
    public int getFragmentID() {
        return 0;
    }

    public CharSequence getFragmentTitle() {
        return "";
    }

    public CharSequence getFragmentSubTitle() {
        return null;
    }

    /**
     * A colour for the action bar while the page shows; 0 keeps the activity's colour.
     */
    public int getFragmentActionBarColor() {
        return 0;
    }

    /**
     * The presenter of an MVI page; a plain page has none.
     */
    public MviPresenter createPresenter() {
        return null;
    }

    /**
     * @return true when the page handled back itself
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onActionButtonSelected(int id) {
    }

    public void onPageStart() {
    }

    public void onDrawerOpen() {
    }

    public void loadArguments() {
    }

    public void readArguments() {
    }

    public void applyFragmentArguments() {
    }

    public void findViews() {
    }

    public void bindViews() {
    }

    public void initViews() {
    }

    public void setupRecyclerView() {
    }

    public void setListeners() {
    }

    public void initListeners() {
    }

    public void setClickListeners() {
    }

    public void onUssdSelected() {
    }

    public void showInternetList() {
    }

    public void dialEmergencyCharge() {
    }

    public <T extends View> T findViewById(int id) {
        return rootView != null ? rootView.findViewById(id) : null;
    }

    public BaseActivity getBaseActivity() {
        return activity;
    }

    /**
     * The app's resources, also while the page is not attached.
     */
    public Resources getResource() {
        return MBankApplication.appContext.getResources();
    }

    public void startFragment(Fragment fragment) {
        activity.startFragment(fragment);
    }

    public void startProgress() {
        activity.startProgress();
    }

    public void finishProgress() {
        if (activity != null) {
            activity.finishProgress();
            // The refresh's "updating" title gives way to the page's own.
            if (isVisible())
                activity.setActionBarTitle(getFragmentTitle());
        }
    }

    public void startProgressRefreshIcon() {
        activity.startRefreshProgress();
    }

    public void showDialogWithTimer(String title, String content, String buttonText, long time, ShowDialogWithTimerListener listener) {
        activity.showDialogWithTimer(title, content, buttonText, time, listener);
    }

    public void dismissDialogWithTimer() {
        activity.dismissDialogWithTimer();
    }

    public void logEvent(CustomEvent.EventLoggingLevel level, CustomEvent.NeedLevelEvent event) {
        MBankApplication.getComponent().mFirebaseManger().logEvent(level, event);
    }

    public void logEvent(CustomEvent.HighLevelEvent event) {
        MBankApplication.getComponent().mFirebaseManger().logEvent(event);
    }

    /**
     * Hides the action bar for a page that draws its own header.
     */
    public void setActionBarDisable(boolean disable) {
        actionBarDisabled = disable;
        activity.setActionBarVisibility(!disable);
    }

    private boolean actionBarDisabled;

    public boolean isActionBarDisabled() {
        return actionBarDisabled;
    }

    /**
     * With resize the page shrinks above the soft keyboard; otherwise the keyboard pans it.
     */
    public void setSoftInputResize(boolean resize) {
        Activity host = getActivity();
        if (host != null)
            host.getWindow().setSoftInputMode(resize ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Opens the main screen in place of the current activity.
     */
    public void startMainActivity() {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The bank of an event's target account or card.
     */
    public String getBankName(Event event) {
        return BankInfoManager.getInstance().getBankName(AccountType.getAccountType(event.getTargetType()), event.getTarget());
    }

    public void showConnectionChooseDialog(String title, String message, View.OnClickListener onInternet,
                                           View.OnClickListener onSms, View.OnClickListener onUssd) {
        showConnectionChooseDialog(title, message, onInternet, onSms, onUssd, onUssd != null, null);
    }

    public void showConnectionChooseDialog(String title, String message, View.OnClickListener onInternet,
                                           View.OnClickListener onSms, View.OnClickListener onUssd, String operator) {
        showConnectionChooseDialog(title, message, onInternet, onSms, onUssd, onUssd != null, operator);
    }

    /**
     * Tells that the request could not go over the internet and offers the other ways that are
     * given: a retry over the internet, sending by SMS, and (when available for the operator)
     * USSD. Each action gets the rootView as its clicked view.
     */
    public void showConnectionChooseDialog(String title, String message, View.OnClickListener onInternet,
                                           View.OnClickListener onSms, View.OnClickListener onUssd,
                                           boolean ussdAvailable, String operator) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message);
        if (onInternet != null)
            builder.setPositiveButton(R.string.continuation, (d, which) -> onInternet.onClick(rootView));
        else
            builder.setPositiveButton(R.string.got_it, null);
        if (onSms != null)
            builder.setNegativeButton(R.string.connection_choose_sms, (d, which) -> onSms.onClick(rootView));
        if (onUssd != null && ussdAvailable && (operator == null || !TextUtils.isEmpty(operator)))
            builder.setNeutralButton(R.string.connection_choose_ussd, (d, which) -> onUssd.onClick(rootView));
        builder.show();
    }

    /**
     * The page's view under the names some pages use for it (snack bars, progress and network
     * checks anchor on it).
     */
    protected View pageFragment;
    protected View view;

    /**
     * The hosting activity (when it is a BaseActivity) and the context the page is attached to,
     * under the names some pages use for them.
     */
    protected BaseActivity baseActivity;
    protected BaseActivity hostActivity;
    protected Context baseContext;
    protected Context networkContext;

    /**
     * The application's context, for what outlives the page (colours, preferences).
     */
    public Context getAppContext() {
        return MBankApplication.appContext;
    }

    /**
     * The context and activity the page is attached to, under the names the Kotlin pages use
     * (mContext, mActivity).
     */
    public Context getMContext() {
        return context;
    }

    public BaseActivity getMActivity() {
        return activity;
    }

    /**
     * A page with a list redraws it; a plain page has nothing to redraw.
     */
    public void refreshAdapter() {
    }

    /**
     * A page with a statement list redraws it; a plain page has none.
     */
    public void refreshStatementList() {
    }

}
