/*
 * Builds the home dashboard page: it finds the balance, transaction, recommendation, event, tip,
 * open-deposit and shortcut views, wires their listeners, and refreshes them on every resume.
 * Balance refresh runs as a chain: a refresh click calls updateBalances, which asks
 * AuthenticationManager to authenticate with DEPOSIT_STATEMENT_AND_BALANCE_REQUEST, and
 * onAuthenticationComplete then sends the grouped balance and statement request whose reply
 * updates accounts and history. Payment and installment events from the summary view go through an
 * owner lookup or a loan request, then to a confirmation page, and their outcome is saved back on
 * the Event. Public static accessors let other classes reach the fragment's private views,
 * activity and helpers.
 */
package com.lannedor.mbank.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.SliderAdapter;
import com.lannedor.mbank.bankette.BanketteUtil;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AnalyticsUtil;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.CoreUtil;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.common.OpenDepositUtil;
import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.TopChargeItem;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.component.BaseFragmentNavigator;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.core.pojo.dailyRecommends.DailyRecommendation;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.HotShortcut;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.databaseModel.Tip;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.HotShortcutType;
import com.lannedor.mbank.enums.MoneyTransferType;
import com.lannedor.mbank.enums.OpenDepositStatus;
import com.lannedor.mbank.enums.TileItemType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.firebase.model.CustomEvent;
import com.lannedor.mbank.firebase.model.CustomEvent.EventLoggingLevel;
import com.lannedor.mbank.fragment.chargeInternet.ChargeInternetUtil;
import com.lannedor.mbank.fragment.event.EventPaymentManagement;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.interfaces.BalancePreviewListener;
import com.lannedor.mbank.interfaces.DoubleButtonListener;
import com.lannedor.mbank.interfaces.EventSummeryListener;
import com.lannedor.mbank.interfaces.OnPrepareCallListener;
import com.lannedor.mbank.interfaces.OnSingleCallBack;
import com.lannedor.mbank.interfaces.PosetiveNagetiveListener;
import com.lannedor.mbank.interfaces.RecommendationListener;
import com.lannedor.mbank.interfaces.ShortcutDialogListener;
import com.lannedor.mbank.interfaces.ShortcutListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.UpdateAccountsCardDeposit;
import com.lannedor.mbank.network.UpdateCalendar;
import com.lannedor.mbank.network.bamboo.base.BambooStatus;
import com.lannedor.mbank.network.bamboo.model.BambooApiModels;
import com.lannedor.mbank.network.openDeposit.setupMobileBank.SetupMobileBank;
import com.lannedor.mbank.network.owner.OwnerAsr24Service;
import com.lannedor.mbank.network.request.GroupDepositStatementRequest;
import com.lannedor.mbank.network.request.OwnerRequest;
import com.lannedor.mbank.network.response.DepositBalanceWithNumberResponse;
import com.lannedor.mbank.network.response.DepositStatementWithNumberResponse;
import com.lannedor.mbank.network.response.GroupDepositStatementResponse;
import com.lannedor.mbank.network.response.OwnerResponse;
import com.lannedor.mbank.network.response.StatementBeanClient;
import com.lannedor.mbank.network.service.StatementService;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.notification.EventBusNotifier;
import com.lannedor.mbank.notification.PushActiveDeviceMode;
import com.lannedor.mbank.notification.PushDecision;
import com.lannedor.mbank.notification.lib.model.AdaNotification;
import com.lannedor.mbank.notification.lib.model.UserData;
import com.lannedor.mbank.transaction.LoanTransaction;
import com.lannedor.mbank.transaction.TransferTransaction;
import com.lannedor.mbank.util.AnimationUtil;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.DeviceUtil;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.util.quickAction.QuickActionUtil;
import com.lannedor.mbank.util.sabzpardaz.SapzpardazSso;
import com.lannedor.mbank.util.sso.GiftSso;
import com.lannedor.mbank.util.transaction.TransactionUtil;
import com.lannedor.mbank.versioning.VersioningUtil;
import com.lannedor.mbank.view.BalancePreviewView;
import com.lannedor.mbank.view.DoubleButtonDialog;
import com.lannedor.mbank.view.EventSummaryView;
import com.lannedor.mbank.view.Last3TransactionView;
import com.lannedor.mbank.view.MigrationView;
import com.lannedor.mbank.view.PushIntroView;
import com.lannedor.mbank.view.RecommendationSliderView;
import com.lannedor.mbank.view.RecommendationView;
import com.lannedor.mbank.view.TipOfDayView;
import com.lannedor.mbank.view.dialogs.PosetiveNagetiveDialog;
import com.lannedor.mbank.view.openDepositView.OpenDepositView;
import com.lannedor.mbank.view.recommend.EditShortcutDialog;
import com.lannedor.mbank.view.recommend.RecommendHotView;
import com.lannedor.mbank.view.recommend.WidgetRecommend;
import com.lannedor.mbank.view.top.charge.net.view.TopChargeInternetView;
import com.orm.SugarRecord;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Response;

public class BaseDashboardFragment extends AppPageFragment implements AuthenticationListener {

    /**
     * Request code passed to generalAuthentication and matched again in onAuthenticationComplete;
     * it is the only code that switch acts on, so any new authenticated request needs its own case
     * there.
     */
    public static final int DEPOSIT_STATEMENT_AND_BALANCE_REQUEST = 1002;
    /**
     * One day in milliseconds, 1000 * 60 * 60 * 24 = 86,400,000, which still fits in an int; the
     * sync checks cast it to long before multiplying by a day scale.
     */
    private static final int DAILY_INTERVAL = 1000 * 60 * 60 * 24;
    /**
     * Computed once when the fragment object is created and reused by every SSO token lookup as
     * the key for the stored user identifier.
     */
    private final String deviceId = Utils.getDeviceId(getContext());
    private RecommendationView recommendationView;
    private BalancePreviewView balancePreviewView;
    private Last3TransactionView last3TransactionView;
    private TipOfDayView tipOfDayView;
    private EventSummaryView eventSummaryView;
    private OpenDepositView openDepositView;
    private RecommendationSliderView recommendationSliderView;
    private NestedScrollView nestedScrollView;
    private View toolbarCurve;
    private BalancePreviewListener balancePreviewListener;
    private TopChargeInternetView topChargeInternetView;
    private RecommendHotView recommendHotView;
    private QuickActionUtil recommendHotViewQuickAction;
    /**
     * Starts true and is turned false the first time the continue-open-deposit dialog is shown, so
     * that dialog appears at most once for this fragment instance.
     */
    private boolean showDialogFlg = true;
    /**
     * False until the first syncAfterLogin call, which only sets it; later calls run the delayed
     * syncs.
     */
    private boolean isShownAfterLogin = false;
    /**
     * Holds the subscription created by checkIsUpdatingBalanceProcess that drives the balance
     * progress indicator from bus events.
     */
    private DisposableObserver<Integer> balanceUpdateObserver;

    @Override
    public int getFragmentID() {
        return 1001;
    }

    @Override
    public CharSequence getFragmentTitle() {
        // When the layout shows a logo in the action bar the title is empty, so the logo is not
        // drawn over text.
        if (getContext().getResources().getBoolean(R.bool.show_actionbar_logo)) {
            return "";
        } else {
            return getString(R.string.dashboard);
        }
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    /**
     * Looks up every child view used later; initListeners and onResume dereference these fields,
     * so they must be assigned before those run, and any lookup failure is only printed, leaving
     * the remaining fields null.
     */
    @Override
    public void initViews() {
        try {
            balancePreviewView = findViewById(R.id.balance_container_view);
            toolbarCurve = findViewById(R.id.toolbarCurve);
            eventSummaryView = findViewById(R.id.event_summary_view);
            eventSummaryView.setBaseActivity(activity);
            last3TransactionView = findViewById(R.id.transaction_container_view);
            tipOfDayView = findViewById(R.id.tip_of_day_view);
            recommendHotView = findViewById(R.id.recommendHotView);
            nestedScrollView = findViewById(R.id.nestedScrollView);
            topChargeInternetView = findViewById(R.id.top_charge_net_view);
            recommendationView = findViewById(R.id.recommend_container_view);
            recommendationSliderView = findViewById(R.id.recommend_slider_container_view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // One listener is shared by all pages of the balance view pager: a plain click opens
        // fragment 1002 at the clicked page, a refresh click starts the authenticated balance
        // chain, and a click with a value opens fragment 1005 with that deposit string.
        balancePreviewListener = new BalancePreviewListener() {
            @Override
            public void onClick(int position) {
                logEvent(EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("open_account_balance", "dashboard", String.valueOf(position)));
                Bundle bundle = new Bundle();
                bundle.putInt("current_position", position);
                fragmentCommandListener.openFragment(1002, bundle);
            }

            @Override
            public void onRefreshClick(int position) {
                logEvent(EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("refresh_account_balance", "dashboard", String.valueOf(position)));
                updateBalances();
            }

            @Override
            public void onClick(int position, String value) {
                Bundle bundle = new Bundle();
                bundle.putString("current_clicked_deposit", value);
                fragmentCommandListener.openFragment(1005, bundle);
            }
        };

        EventSummeryListener eventSummeryListener = this::handleEventSummary;
        eventSummaryView.setEventSummeryListener(eventSummeryListener);

        // A dismissed recommendation hides its view and stores its id, so the next init of the
        // recommendation view can tell which one was last deleted.
        RecommendationListener recommendationListener = new RecommendationListener() {
            @Override
            public void onDeleteRecommendClicked(int id) {
                try {
                    logEvent(EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("recommendation_listener", "dailyRecommend", String.valueOf(id)));
                } catch (Exception ignored) {
                }
                AnimationUtil.hideViewWithRevealEffect(recommendationView);
                AppPref.setLastDeletedBankRecommend(id);
            }

            @Override
            public void onRecommendClicked(DailyRecommendation recommendation) {
                try {
                    logEvent(EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("recommendation_listener", String.valueOf(recommendation.getRecommendationType()), String.valueOf(recommendation.getId())));

                    Uri uri = Uri.parse(recommendation.getUrl());
                    if ("fragment".equalsIgnoreCase(uri.getHost())) {
                        String path = uri.getPath();
                        if (path != null) {
                            Bundle bundle = new Bundle();
                            for (String key : uri.getQueryParameterNames()) {
                                bundle.putString(key, uri.getQueryParameter(key));
                            }
                            fragmentCommandListener.openFragment(Integer.parseInt(path.substring(1)), bundle);
                        }
                    } else {
                        Intent intent = Utils.getViewActivityIntent(context, recommendation.getUrl(), recommendation.getAlternativeUrl());
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        };

        View.OnClickListener pushIntroListener = this::onPushIntroClick;

        // The open-deposit view reports the last saved process state; MOBILE_DONE with a known
        // username opens the account and contact page, MOBILE_DONE with no username starts the
        // mobile bank setup, and every other state resumes the deposit opening flow.
        OpenDepositView.IListener listener = new OpenDepositView.IListener() {
            @Override
            public void onOpen(@NotNull String lastDepositState) {
                logEvent(EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("openDepositView", "dashboard", lastDepositState));
                if (lastDepositState.equals(OpenDepositStatus.MOBILE_DONE.name()) && !TextUtils.isEmpty(AuthenticationManager.getInstance().getUsername())) {
                    AccountAndContactFragment accountAndContactFragment = new AccountAndContactFragment();
                    startFragment(accountAndContactFragment);
                } else if (lastDepositState.equals(OpenDepositStatus.MOBILE_DONE.name()) && TextUtils.isEmpty(AuthenticationManager.getInstance().getUsername())) {
                    AnalyticsUtil.trackOpenDepositAfterConfirmContinueProcess();
                    new SetupMobileBank(getDepositActivity(BaseDashboardFragment.this));
                } else {
                    AnalyticsUtil.trackOpenDepositContinueProcessButton();
                    OpenDepositUtil.openDeposit(getActivity());
                }
            }

            @Override
            public void showDialog(@NotNull String lastDepositState) {
                if (isShowingDialog(BaseDashboardFragment.this) && isAdded()) {
                    setShowingDialog(BaseDashboardFragment.this, false);
                    new PosetiveNagetiveDialog(context, getResource().getString(R.string.continues_open_deposit_desc), false, new PosetiveNagetiveListener() {
                        @Override
                        public void onNegative() {
                            AppPref.setWishToOpenDeposit(false);
                        }

                        @Override
                        public void onPositive() {
                            logEvent(EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("openDepositView_from_continues_dialog", "dashboard", lastDepositState));
                            AnalyticsUtil.trackOpenDepositContinueProcessButton();
                            OpenDepositUtil.openDeposit(getActivity());
                        }
                    }).show();
                }
            }
        };

        recommendationView.setListener(recommendationListener);
        recommendationSliderView.setListener(new SliderAdapter.Listener() {
            @Override
            public void onDismiss(@NonNull WidgetRecommend item, int position) {
                if (position == 0) {
                    AnimationUtil.hideViewWithRevealEffect(recommendationSliderView);
                }
            }

            @Override
            public void openFragment(int fragmentId, @Nullable Bundle bundle) {
                fragmentCommandListener.openFragment(fragmentId, bundle);
            }
        });

        PushIntroView pushIntroView = findViewById(R.id.push_intro_container_view);
        pushIntroView.init().setListener(pushIntroListener);
        PushIntroAppFragment.askActiveDevice(context, pushIntroView::init);

        // The migration view is initialised only in builds where the is_asr24_services flag is
        // set; otherwise it is left as inflated.
        if (context.getResources().getBoolean(R.bool.is_asr24_services)) {
            MigrationView migrationView = findViewById(R.id.migration_view);
            migrationView.init();
        }

        openDepositView = findViewById(R.id.open_deposit_view);
        openDepositView.setListener(listener);
        openDepositView.setActivity((MainActivity) activity);

        last3TransactionView.setOnClickListener(this::onTransactionHistoryClick);

        recommendHotView.setRecommendViewListener(new ShortcutListener() {
            @Override
            public void onClick(HotShortcut hotShortcut) {
                if (hotShortcut != null && !TextUtils.isEmpty(hotShortcut.getHotShortcutType())) {
                    if (hotShortcut.getHotShortcutType().matches(HotShortcutType.PAYBOOM.name())) {
                        logEvent(EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("on_payboom_item_click", "dashboard", hotShortcut.getPromotionId() + ""));
                        // A missing or zero type opens the shortcut URL in an external viewer; any
                        // other type opens the promotion fragment only when the intent key is
                        // "scannerIntent", and does nothing otherwise.
                        if (hotShortcut.getType() == null || hotShortcut.getType().intValue() == 0) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(hotShortcut.getUrl())));
                        } else {
                            if (hotShortcut.getIntentKey() != null && hotShortcut.getIntentKey().equals("scannerIntent")) {
                                startFragment(PayBoomPromotionFragment.getInstance(true));

                            }
                        }

                    } else if (hotShortcut.getHotShortcutType().matches(HotShortcutType.SHORTCUTS.name())) {
                        logEvent(EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("dashboard_shortcut_view", "dashboard", hotShortcut.getItemType() == TileItemType.START_FRAGMENT ? hotShortcut.getFragment().toString() : String.valueOf(hotShortcut.getId())));
                        if (hotShortcut.getFragment_id() != null) {
                            // Dispatch depends on the item type, and nothing happens unless a
                            // fragment id is present. WITH_BUNDLE handles only ids 1014 (empty
                            // bundle) and 1003 (bundle with Money_Transfer_Type set to TRANSFER);
                            // other ids with that type are ignored.
                            switch (hotShortcut.getItemType()) {
                                case WITH_BUNDLE:
                                    Bundle bundle = new Bundle();
                                    if (hotShortcut.getFragment_id() == 1014) {
                                        getChargeActivity(BaseDashboardFragment.this).openFragment(hotShortcut.getFragment_id(), bundle);
                                    } else if (hotShortcut.getFragment_id() == 1003) {
                                        bundle.putString("Money_Transfer_Type", MoneyTransferType.TRANSFER.name());
                                        getTransferActivity(BaseDashboardFragment.this).openFragment(hotShortcut.getFragment_id(), bundle);
                                    }
                                    break;
                                case OPEN_FRAGMENT:
                                    fragmentCommandListener.openFragment(hotShortcut.getFragment_id());
                                    break;
                                case ACTION_CLICK:
                                    // Only the shortcut keyed "TILE_deposit_average" has an
                                    // action, and only while the fragment is attached to an
                                    // activity.
                                    if (hotShortcut.getKey().equals("TILE_deposit_average") && getActivity() != null) {
                                        CoreUtil.openDepositAveragePage(getActivity());
                                    }
                                    break;
                                case START_FRAGMENT:
                                    startFragment(hotShortcut.getFragment());
                                    break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onLongClick(HotShortcut hotShortcut) {
                new EditShortcutDialog(getActivity(), R.layout.hot_shortcut_dialog, true, new ShortcutDialogListener() {
                    @Override
                    public void onSelect(HotShortcut item) {
                        getRecommendHotView(BaseDashboardFragment.this).init(true);
                    }

                    @Override
                    public void onCancel() {

                    }
                }, hotShortcut).show();
            }

            @Override
            public void buyClick(TopChargeItem item) {
                ChargeInternetUtil.buy(item, BaseDashboardFragment.this);
            }
        });

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the light status bar appearance before inflating, so status bar icons follow the
        // dashboard's own header colours.
        Utils.clearLightStatusBar(getActivity());
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onPause() {
        // When the balance preview is visible, its child fragments are removed at once if the app
        // is still in the foreground, but after a 200 ms delay if the app has gone to the
        // background.
        try {
            if (balanceUpdateObserver != null) {
                balanceUpdateObserver.dispose();
                balanceUpdateObserver = null;
            }
            if (SettingManager.getInstance().isBalancePreviewVisible() && !MBankApplication.isInBackground) {
                balancePreviewView.removeFragments();
            }

            if (SettingManager.getInstance().isBalancePreviewVisible() && MBankApplication.isInBackground) {
                try {
                    new Handler().postDelayed(this::removeBalanceFragments, 200);
                } catch (Exception ignored) {

                }
            }
            if (VersioningUtil.newVersionSnackBar != null) {
                VersioningUtil.newVersionSnackBar.dismiss();
            }
            // Foreground-only teardown: the action bar logo is hidden again and the club view
            // removed, mirroring what onResume turns on.
            if (getContext().getResources().getBoolean(R.bool.show_actionbar_logo) && !MBankApplication.isInBackground) {
                activity.actionBarShowImageTitle(false);
            }

            if (!MBankApplication.isInBackground) {
                activity.hideClubView();
            }
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every resume rebuilds the dashboard from current data in this order: login sync, toolbar
     * background, recommendations, balance pager, last transactions, a delayed event summary, club
     * bar, tip of the day, open-deposit state, the top charge view and finally the balance
     * progress subscription. Any exception stops the remaining steps and is only printed.
     */
    @Override
    public void onResume() {
        if (isAdded()) {
            try {
                super.onResume();
                syncAfterLogin();
                updateToolbarCurve();
                activity.setHomeReturn(false);
                recommendationView.init();
                recommendationSliderView.init();

                // The balance pager is given the child fragment manager so its pages are nested in
                // this fragment and removed by removeFragments in onPause.
                balancePreviewView.setBalanceViewPager(getChildFragmentManager(), balancePreviewListener);
                last3TransactionView.setTransactionData();

                // The event summary is filled 500 ms after resume rather than inline.
                new Handler().postDelayed(this::initEventSummary, 500);

                activity.initActionBarClub();

                // Tips come from a static list on MainActivity; an empty list hides the tip view
                // instead of showing an empty card.
                ArrayList<Tip> tips = MainActivity.randomTip;
                if (tips.size() > 0) {
                    tipOfDayView.init(tips);
                    tipOfDayView.setVisibility(View.VISIBLE);
                } else {
                    tipOfDayView.setVisibility(View.GONE);
                }

                openDepositView.setData();
                topChargeInternetView.setFragment(this);
                topChargeInternetView.setActivity(activity);
                topChargeInternetView.init(this::buyChargeItem);


                if (getContext().getResources().getBoolean(R.bool.show_actionbar_logo) && !MBankApplication.isInBackground) {
                    activity.actionBarShowImageTitle(true);
                }

                checkIsUpdatingBalanceProcess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs once per created view: fetches the three SSO tokens, registers or refreshes the
     * notification token, and checks for a newer app version; all of it is skipped if the fragment
     * is not attached.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (isAdded()) {
            try {
                super.onViewCreated(view, savedInstanceState);
                getSabzpardazSsoToken();
                getBanketteSsoToken();
                getGiftCardSsoToken();
                initAdaNotificationAndTransaction();
                VersioningUtil.checkVersion(activity, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        if (isAdded()) {
            try {
                super.onStart();
                // The shortcut strip is initialised immediately, made visible after 50 ms, and,
                // when the quick-action preference is on, shown again after 1000 ms with the
                // quick-action guide attached to it.
                Handler handler = new Handler();
                handler.postDelayed(this::showRecommendHot, 50);
                if (AppPref.showCustomShortcutQA()) {
                    recommendHotViewQuickAction = QuickActionUtil.getInstance();
                    handler.postDelayed(this::showRecommendHotWithQuickAction, 1000);
                }
                recommendHotView.init(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRegisterNotComplete(int transactionId, long objectId) {
        SnackUtil.makeRegisterNotCompleteSnackBar(this);
    }

    /**
     * Final step of the authentication chain begun by updateBalances or by a session-expired
     * retry; the builder carries the authenticated request fields into the grouped balance
     * request.
     */
    @Override
    public void onAuthenticationComplete(int authenticationFragmentCode, BaseRequest.Builder builder, long objectId) {
        switch (authenticationFragmentCode) {
            case DEPOSIT_STATEMENT_AND_BALANCE_REQUEST:
                getDepositGroupBalanceAndStatement(builder);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCardInformationNotComplete(int transactionId, long objectId) {

    }

    /**
     * Posted with a delay, so it re-checks isAdded because the fragment may have been detached by
     * the time it runs.
     */
    private void showRecommendHot() {
        if (isAdded()) {
            try {
                recommendHotView.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {
            }
        }
    }

    private void showRecommendHotWithQuickAction() {
        if (isAdded()) {
            try {
                recommendHotView.setVisibility(View.VISIBLE);
                recommendHotViewQuickAction.init(context, recommendHotView);
            } catch (Exception ignored) {
            }
        }
    }

    private void buyChargeItem(TopChargeItem item) {
        ChargeInternetUtil.buy(item, this);
    }

    private void initEventSummary() {
        eventSummaryView.init();
    }

    /**
     * PAYMENT and INSTALLMENT events that are READY_TO_EXECUTE start a payment, while the same
     * types in any other status open fragment 1014 at the event's execute date. CHEQUE opens
     * fragment 1021 in edit mode with the cheque and source ids. Other event types are ignored.
     */
    private void handleEventSummary(Event event) {
        switch (event.getEventType()) {
            case PAYMENT:
                if (event.getTransactionStatus().equals(TransactionStatus.READY_TO_EXECUTE)) {
                    // With is_asr24_services set, the owner name comes from OwnerAsr24Service,
                    // otherwise from the owner request in sendTransferOwnerRequest; both end in a
                    // confirmation page.
                    if (getResources().getBoolean(R.bool.is_asr24_services)) {
                        getOwnerRequest_bamboo(event);
                    } else {
                        sendTransferOwnerRequest(event);
                    }
                } else {
                    logEvent(EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("open_calender", "dashboard", event.getEventType().name()));
                    Bundle bundle = new Bundle();
                    bundle.putLong("event_time", event.getExecuteDate());
                    fragmentCommandListener.openFragment(1014, bundle);
                }
                break;
            case CHEQUE:
                logEvent(EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("open_register_cheque_fragment", "dashboard", event.getEventType().name()));
                Bundle bundle = new Bundle();
                bundle.putBoolean("CHEQUE_EDIT_MODE", true);
                bundle.putLong("CHEQUE_ID", event.getId());
                bundle.putLong("CHEQUE_SOURCE_ID", event.getSourceId());
                fragmentCommandListener.openFragment(1021, bundle);
                break;
            case INSTALLMENT:
                if (event.getTransactionStatus().equals(TransactionStatus.READY_TO_EXECUTE)) {
                    sendPayLoanRequest(event);
                } else {
                    logEvent(EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("open_calender", "dashboard", event.getEventType().name()));
                    Bundle bundle1 = new Bundle();
                    bundle1.putLong("event_time", event.getExecuteDate());
                    fragmentCommandListener.openFragment(1014, bundle1);
                }
                break;
        }
    }

    private void sendPayLoanRequest(final Event event) {
        // The ecommerce log treats the installment as a one-item cart, with price and value both
        // equal to the event amount; a logging failure is ignored so it cannot block the payment.
        try {
            Double amount = (double) event.getAmount();
            logEvent(new CustomEvent.EcommerceAddToCardEvent(String.valueOf(event.getRegularEventId()), event.getTitle(), EventType.INSTALLMENT.name().toLowerCase(), 1L, amount, amount, "USD", null, TimeUtil.getCurrentDateStr(), 5));
        } catch (Exception ignored) {
        }

        PayLoanFragment.IPaymentListener listener = new PayLoanFragment.IPaymentListener() {
            @Override
            public void onFail() {
                logEvent(EventLoggingLevel.HIGH, new CustomEvent.CustomError("get_owner", CustomEvent.ErrorType.ERROR.name(), null, null));
            }

            @Override
            public void onPaid(LoanTransaction loan) {
                logEvent(new CustomEvent.EcommercePurchaseEvent("USD", Double.valueOf(loan.getAmount()), String.valueOf(event.getRegularEventId()), null, null, null, null, 5));
                // The event is marked LOAN_PAID only when the paid amount covers the event amount:
                // with an event of 500 and a payment of 300 the status stays unchanged and the
                // event is not saved.
                if (loan.getAmount() >= event.getAmount()) {
                    event.setTransactionStatus(TransactionStatus.LOAN_PAID);
                    event.save();
                }
            }
        };

        // The loan is found through the event's regular event id, and its loan number is what the
        // pay request is sent with.
        String loanNumber = AppDataSource.getInstance().getLoan(event.getRegularEventId()).getLoanNumber();
        PayLoanFragment.sendPayLoanRequest(loanNumber, event.getAmount(), this, listener);
    }

    /**
     * The flag starts true and becomes false as soon as any filtered account is connected or has
     * no card available. For three accounts that are all unconnected and have cards it stays true,
     * and an empty list also leaves it true. True, or a hidden balance preview, removes the curve
     * background; otherwise the curve drawable is set.
     */
    private void updateToolbarCurve() {
        AccountManager accountManager = AccountManager.getInstance();
        List<AccountCard> accounts = accountManager.filterList(true, true, false);
        boolean isCardConnected = true;
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).isAccountCardConnected() || !accounts.get(i).isCardAvailable())
                isCardConnected = false;

        }
        if (isCardConnected || !SettingManager.getInstance().isBalancePreviewVisible()) {
            toolbarCurve.setBackground(null);
        } else {
            toolbarCurve.setBackground(ResourcesCompat.getDrawable(getResource(), R.drawable.toolbar_curve, null));
        }
    }

    /**
     * The first call, on the first resume, only arms the flag; from the second resume on, calendar
     * and account sync are each posted with a one-second delay.
     */
    public void syncAfterLogin() {
        if (isAdded() && isShownAfterLogin) {
            new Handler().postDelayed(this::syncCalendarData, 1000);
            new Handler().postDelayed(this::syncAccountCardData, 1000);
        }
        isShownAfterLogin = true;
    }

    private void syncCalendarData() {
        // The long cast keeps the product from overflowing an int: with a scale of 30, 86,400,000
        // * 30 = 2,592,000,000, larger than the int maximum of 2,147,483,647. The calendar
        // refreshes only when more time than that has passed since the stored last update.
        boolean updateTime = System.currentTimeMillis() - AppPref.getLoanLastUpdateToSharedPref() > ((long) DAILY_INTERVAL * AppPref.getCalendarSyncIntervalByDayScale());
        if (updateTime) {
            UpdateCalendar.getInstance().refreshData(false);
        }
    }

    /**
     * Account cards are reloaded only when their sync interval has elapsed, while the account
     * owner check runs on every call as long as the fragment is attached.
     */
    private void syncAccountCardData() {
        if (isAdded()) {
            boolean updateTime = System.currentTimeMillis() - AppPref.getLastRefreshAccountsTime() > ((long) DAILY_INTERVAL * AppPref.getAccountCardSyncIntervalByDayScale());
            if (updateTime)
                UpdateAccountsCardDeposit.getInstance().getAccountCards(true);
        }
        if (isAdded())
            UpdateAccountsCardDeposit.getInstance().checkAccountCardOwner();
    }

    /**
     * NO_ACTIVE opens the push introduction page, OTHER_ACTIVE asks whether to move push delivery
     * to this device, and any other mode is only logged.
     */
    private void onPushIntroClick(View view) {
        PushActiveDeviceMode mode = AppPref.getPushActiveDeviceMode();
        logEvent(EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("push_intro_listener", "dashboard", mode.name()));
        if (mode == PushActiveDeviceMode.NO_ACTIVE) {
            startFragment(new PushIntroAppFragment());
        } else if (mode == PushActiveDeviceMode.OTHER_ACTIVE) {
            showDefaultPushReceiverDeviceChangeDialog();
        }
    }

    private void showDefaultPushReceiverDeviceChangeDialog() {
        DoubleButtonListener doubleButtonListener = new DoubleButtonListener() {
            @Override
            public void onPositiveButton() {
                // Accepting activates push for this device; on success the decision is stored as
                // ACCEPT and the intro card is hidden, but only if the fragment is still attached
                // when the callback arrives.
                PushIntroAppFragment.activate(getPushActivity(BaseDashboardFragment.this), pageFragment, new PushIntroAppFragment.IListener() {
                    @Override
                    public void onSuccess() {
                        logEvent(EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("default_push_receiver_device_successfully_changed", "dashboard", null));
                        AppPref.setPushUserDecision(PushDecision.ACCEPT);
                        if (isAdded()) {
                            findViewById(R.id.push_intro_container_view).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail() {
                        logEvent(EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("default_push_receiver_device_change_failed", "dashboard", null));
                    }
                });
            }

            @Override
            public void onNegativeButton() {
                logEvent(EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("not_interest_in_default_push_receiver_device_change", "dashboard", null));
                AppPref.setPushUserDecision(PushDecision.NOT_NOW);
            }
        };
        new DoubleButtonDialog(context, R.string.do_you_want_receive_push_on_current_device, R.string.yes, R.string.no, doubleButtonListener, false).show();
    }

    /**
     * With no connection, stored passwords and the general session id are cleared first, so the
     * following authentication cannot reuse them; the authentication request is started either
     * way, and its completion lands in onAuthenticationComplete.
     */
    private void updateBalances() {
        if (!NetworkUtil.isInternetConnected()) {
            AuthenticationManager.getInstance().removeAllPasswords();
            SessionIdManager.getInstance().removeGeneralSessionId();
        }
        AuthenticationManager.getInstance().generalAuthentication(this, DEPOSIT_STATEMENT_AND_BALANCE_REQUEST, true);
    }

    /**
     * Each SSO token method runs only when a user identifier is stored for deviceId and saves a
     * token for the stored phone number and that identifier; the Bankette one also requires
     * is_asr24_services.
     */
    private void getGiftCardSsoToken() {
        String userIdentifier = SettingManager.getInstance().getUserIdentifier(deviceId);
        if (userIdentifier != null) {
            logEvent(EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("get_GiftCard_sso_token", "dashboard", null));
            GiftSso.saveToken(context, SettingManager.getInstance().retrievePhoneNumber(), userIdentifier);
        }
    }

    private void getSabzpardazSsoToken() {
        String userIdentifier = SettingManager.getInstance().getUserIdentifier(deviceId);
        if (userIdentifier != null) {
            logEvent(EventLoggingLevel.LOW, new CustomEvent.CustomEvent_2("get_sabzpardaz_sso_token", "dashboard", null));
            SapzpardazSso.saveToken(activity, SettingManager.getInstance().retrievePhoneNumber(), userIdentifier);
        }
    }

    private void getBanketteSsoToken() {
        if (getResources().getBoolean(R.bool.is_asr24_services)) {
            String userIdentifier = SettingManager.getInstance().getUserIdentifier(deviceId);
            if (userIdentifier != null) {
                logEvent(EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("get_bankette_sso_token", "dashboard", null));
                BanketteUtil.saveBanketteToken(context, SettingManager.getInstance().retrievePhoneNumber(), userIdentifier);
            }
        }

    }

    /**
     * Offline, a connection dialog is shown and nothing is sent. Otherwise one request asks for
     * balances of every deposit that AccountManager knows, and the preview shows progress until
     * success or error.
     */
    private void getDepositGroupBalanceAndStatement(BaseRequest.Builder builder) {
        if (!NetworkUtil.isInternetConnected()) {
            showConnectionChooseDialog(getString(R.string.connection_error), getString(R.string.send_request_error), null, null, null, false, "");
            return;
        }
        GroupDepositStatementRequest.Builder getBalanceRequest = new GroupDepositStatementRequest.Builder(builder);
        ArrayList<String> allDeposits = AccountManager.getInstance().getAllDeposits();
        getBalanceRequest.balanceDeposits(allDeposits);

        balancePreviewView.startProgress();
        Call<GroupDepositStatementResponse> depositStatementGroupCall = ServiceGenerator.getInstance().createService(StatementService.class).getDepositStatement(getBalanceRequest.build());
        depositStatementGroupCall.enqueue(new AppCallback<GroupDepositStatementResponse>(getBaseActivity(), "get_deposit_statement") {

            @Override
            public void onRequestSuccess(Call<GroupDepositStatementResponse> call, Response<GroupDepositStatementResponse> response) {
                balancePreviewView.stopProgress();
                // Each returned balance is matched to a stored account by deposit number; numbers
                // with no stored account are skipped, and only non-null balance, blocked amount
                // and currency overwrite the stored values before the account is saved.
                List<DepositBalanceWithNumberResponse> balanceList = response.body().getBalanceList();
                List<DepositStatementWithNumberResponse> statementList = response.body().getStatementList();
                if (balanceList != null) {
                    for (int i = 0; i < balanceList.size(); i++) {
                        AccountManager.getInstance().filterList(true, true, false);
                        DepositBalanceWithNumberResponse depositBalanceWithNumberResponse = balanceList.get(i);
                        AccountCard account = AccountManager.getInstance().getAccountByDepositNumber(depositBalanceWithNumberResponse.getDepositNumber());
                        if (account != null) {
                            if (depositBalanceWithNumberResponse.getBalance() != null)
                                account.setLastBalance(depositBalanceWithNumberResponse.getBalance());
                            if (depositBalanceWithNumberResponse.getBlockedAmount() != null)
                                account.setLastBlockedAmount(depositBalanceWithNumberResponse.getBlockedAmount());
                            if (depositBalanceWithNumberResponse.getCurrency() != null)
                                account.setCurrency(depositBalanceWithNumberResponse.getCurrency());
                            AccountManager.getInstance().setAccount(account);
                        }
                    }
                }
                // Statements are turned into transaction records per deposit, and only after both
                // lists are processed is the preview refreshed, so it shows the new balances in
                // one redraw.
                if (statementList != null) {
                    for (int i = 0; i < statementList.size(); i++) {
                        DepositStatementWithNumberResponse depositStatementWithNumber = statementList.get(i);
                        updateTransactionHistory(depositStatementWithNumber.getBeanClients(), depositStatementWithNumber.getDepositNumber());
                    }
                }
                balancePreviewView.refresh();
            }

            @Override
            public void onRequestError() {
                super.onRequestError();
                balancePreviewView.stopProgress();
            }

            @Override
            public void onAuthenticationReject(Call<GroupDepositStatementResponse> call, Response<GroupDepositStatementResponse> response) {
                AuthenticationManager.getInstance().removeGeneralPassword();
            }

            @Override
            public void onSessionIdExpired(Call<GroupDepositStatementResponse> call, Response<GroupDepositStatementResponse> response) {
                // An expired session starts a fresh authentication with the same request code,
                // which ends back in onAuthenticationComplete and repeats this request.
                AuthenticationManager.getInstance().generalAuthentication(BaseDashboardFragment.this, DEPOSIT_STATEMENT_AND_BALANCE_REQUEST);
            }
        });
    }

    /**
     * Every statement entry becomes a transaction built for this deposit and marked completed; an
     * empty list adds nothing.
     */
    private void updateTransactionHistory(List<StatementBeanClient> beanClientList, String depositNumber) {
        for (StatementBeanClient beanClient : beanClientList) {
            TransactionUtil.buildTransactionFromStatement(beanClient, depositNumber).completed();
        }
    }

    private void onTransactionHistoryClick(View view) {
        logEvent(EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("open_transaction_history", "dashboard", null));
        // Switches the bottom navigation to the history tab instead of opening a page on top of
        // the dashboard.
        BaseFragmentNavigator.bottomNavigationView.setSelectedItemId(R.id.bb_menu_history);
    }

    /**
     * Returns null when no phone number or no user identifier is stored, and the notification
     * setup then stops. Otherwise the user data carries the app version and a fixed tag as debug
     * parameters.
     */
    private UserData getUserData(String deviceId) {
        String phoneNumber = SettingManager.getInstance().retrievePhoneNumber();
        if (phoneNumber.equalsIgnoreCase(""))
            return null;

        String userIdentifier = SettingManager.getInstance().getUserIdentifier(deviceId);
        if (userIdentifier == null)
            return null;

        ArrayList<String> debugParams = new ArrayList<>();
        debugParams.add(DeviceUtil.getInstance(context).getVersionNameAndCode());
        debugParams.add("PAYBOOM: V2.6.0");

        return new UserData(phoneNumber, "com.lannedor.mbank.bankette", userIdentifier, debugParams);
    }

    private void initAdaNotificationAndTransaction() {
        // Without a connection the whole method returns, so the personal accountant token below is
        // skipped as well.
        if (!NetworkUtil.isInternetConnected()) return;
        if (getResource().getBoolean(R.bool.is_payamad_enabled)) {
            AdaNotification adaNotification = new AdaNotification(getResource().getString(R.string.payamad_host_name), getResources().getBoolean(R.bool.certificate_pinning));
            String deviceId = Utils.getDeviceId(context);
            UserData userData = getUserData(deviceId);
            if (userData == null) {
                return;
            }
            DeviceUtil deviceUtil = DeviceUtil.getInstance(context);
            // When the stored user identifier differs from the last one sent for push, the token
            // is refreshed and the new identifier is recorded, even if the refresh call threw.
            // When it matches, the notification client is initialised instead.
            if (!userData.getUserIdentifierId().equals(AppPref.getSentUserIdentifierToPush())) {
                try {
                    logEvent(EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("shared_data_refresh_ada_notification_token", "dashboard", null));
                    AdaNotification.refreshToken(context, userData, deviceUtil.getVersionNameAndCode(), deviceUtil.getOSVersion(), deviceId, (success, statusCode) -> logRefreshNotificationToken(success, statusCode));
                } catch (Exception ignored) {
                }
                AppPref.setSentUserIdentifierToPush(userData.getUserIdentifierId());
            } else {
                logEvent(EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("init_ada_notification", "dashboard", null));
                adaNotification.init(context, userData, deviceUtil.getVersionNameAndCode(), deviceUtil.getOSVersion(), deviceId, (success, statusCode) -> logRegisterNotification(success, statusCode));
            }
        }

        // Independent of the notification branch, but reached only when that branch did not return
        // early for missing user data.
        if (getResources().getBoolean(R.bool.personal_accountant)) {
            logEvent(EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("get_transaction_sso_token", "init_ada_notification_and_transaction", null));
            String userIdentifier = SettingManager.getInstance().getUserIdentifier(deviceId);
            if (userIdentifier != null) {
                TransactionUtil.saveTransactionToken(context, SettingManager.getInstance().retrievePhoneNumber(), userIdentifier);
            }
        }
    }

    private void updateEventStatusAsGeneralError(Event event) {
        event.setTransactionStatus(TransactionStatus.GENERAL_ERROR);
        AppDataSource.getInstance().saveEvent(event);
    }

    private void startPayEvent(Event event, String bamboo) {
        payEvent(event, bamboo);

    }

    private void getOwnerRequest_bamboo(final Event event) {
        // The amount is normalised through getLongNumber and passed as a string; the owner name
        // returned in the success callback becomes the payee name, and errors are ignored.
        String s = String.valueOf(StringUtil.getLongNumber(String.valueOf(event.getAmount())));
        OwnerAsr24Service.getInstance().init(activity, pageFragment, event.getTarget(), s, d -> {
            startPayEvent(event, d);
        }, e -> {
        });
    }

    public void sendTransferOwnerRequest(final Event event) {
        try {
            Double amount = (double) event.getAmount();
            logEvent(new CustomEvent.EcommerceAddToCardEvent(String.valueOf(event.getRegularEventId()), event.getTitle(), EventType.PAYMENT.name().toLowerCase(), 1L, amount, amount, "USD", null, TimeUtil.getCurrentDateStr(), 1));
        } catch (Exception ignored) {
        }
        if (!NetworkUtil.isInternetConnected(getActivity(), pageFragment)) {
            return;
        }
        // Owner lookups for CARD_SHETAB targets are sent as CARD, with the user's own PAN included
        // in the request.
        AccountType type = AccountType.getAccountType(event.getTargetType());
        if (type == AccountType.CARD_SHETAB)
            type = AccountType.CARD;
        OwnerRequest ownerRequest = OwnerRequest.newBuilder()
                .number(event.getTarget())
                .type(type.name())
                .pan(AccountManager.getInstance().getPan())
                .build();
        Call<OwnerResponse> ownerCall = ServiceGenerator.getInstance().createService(UserService.class).getOwner(ownerRequest);
        startProgress();
        ownerCall.enqueue(new AppCallback<OwnerResponse>(getBaseActivity(), "get_owner") {
            @Override
            public void onRequestSuccess(Call<OwnerResponse> call, Response<OwnerResponse> response) {
                // A success with an empty body does nothing further; otherwise the owner name is
                // handed to the event payment flow.
                if (response.body() != null) {
                    EventPaymentManagement.getInstance().navigateToPayEvent(getOwnerPaymentActivity(BaseDashboardFragment.this), event, response.body().getName(), BaseDashboardFragment.this, false);
                }
            }
        });
    }

    /**
     * Builds the transfer that the confirmation page will run; extraData carries the target, bank,
     * people id, tracking id, date and event id so later steps and the error page can read them
     * back, for example ref_num in startErrorFragment.
     */
    private void payEvent(Event event, String peopleName) {
        AccountType accountType = AccountType.getAccountType(event.getTargetType());
        if (peopleName != null) {
            peopleName = peopleName.trim();
        }
        HashMap extraData = new HashMap<>();
        extraData.put("bank_name", getBankName(event));
        extraData.put("target_name", peopleName);
        extraData.put("target_num", event.getTarget());
        extraData.put("target_type", accountType.toString());
        extraData.put("target_type_destination_transfer", StringUtil.getTargetTypeDestination(accountType));
        extraData.put("people_id", String.valueOf(event.getPeopleIdWithSearchInPeople()));
        extraData.put("ref_num", event.getTrackId());
        extraData.put("date", String.valueOf(TimeUtil.getCurrentDate()));
        extraData.put("event_id", event.getId().toString());

        TransferTransaction transaction = new TransferTransaction(this, event.getAmount(), peopleName,
                getBankName(event) + " :: " + event.getTitle(),
                extraData,
                !event.isNewPeople() ? new ImageClass(SugarRecord.findById(People.class, Long.valueOf(event.getPeopleIdWithSearchInPeople())).getImage()) : new ImageClass(R.drawable.profile_bg_white),
                peopleName + (!TextUtils.isEmpty(event.getTitle()) ? " - " + event.getTitle() : ""));
        transaction.setOnPrepareCallListener(new OnPrepareCallListener() {
            @Override
            public void onPrepare() {
                logEvent(EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("before_confirm_pay_event", "dashboard", event.getEventType().name()));
            }
        }, getOnSingleCallBack(transaction, event));
        PaymentConfirmationFragment fragment = new PaymentConfirmationFragment();
        fragment.setTransaction(transaction);
        finishProgress();
        startFragment(fragment);
    }

    @NonNull
    private OnSingleCallBack getOnSingleCallBack(final TransferTransaction transaction, final Event event) {
        // Success marks the event PAID, opens fragment 1014 at the event's execute date with its
        // regular event id, and then saves the event. Failure stores GENERAL_ERROR and opens
        // fragment 1014 without arguments.
        return new OnSingleCallBack() {
            @Override
            public void onSuccess(String trackId) {
                finishProgress();
                Bundle bundle = new Bundle();
                bundle.putString("event_id", String.valueOf(event.getRegularEventId()));
                logEvent(EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("after_success_pay_event", "dashboard", "go_to_calender_fragment"));
                event.setTransactionStatus(TransactionStatus.PAID);
                bundle.putLong("event_time", event.getExecuteDate());
                fragmentCommandListener.openFragment(1014, bundle);
                AppDataSource.getInstance().saveEvent(event);
            }

            @Override
            public void onFail() {
                String info = String.valueOf(event.getId());
                logEvent(EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("on_fail_pay_event", "dashboard", info));
                updateEventStatusAsGeneralError(event);
                finishProgress();
                fragmentCommandListener.openFragment(1014);
            }
        };
    }

    private void removeBalanceFragments() {
        balancePreviewView.removeFragments();
    }

    /**
     * Runs on every resume while attached, subscribing the balance progress observer to the app
     * event bus on the main thread.
     */
    private void checkIsUpdatingBalanceProcess() {
        if (isAdded()) {
            // The one-second debounce delivers only the last status of a burst: a 1 followed by a
            // 2 within a second reaches onNext as just 2, which stops the progress and refreshes
            // without ever showing it.
            balanceUpdateObserver = EventBusNotifier.getInstance().getActionEventObservable().debounce(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(checkUpdatingBalanceDisposableObserver());
        }
    }

    private DisposableObserver<Integer> checkUpdatingBalanceDisposableObserver() {


        return new DisposableObserver<Integer>() {
            @Override
            public void onNext(@NonNull Integer status) {
                try {
                    // 1 starts a balance refresh, 2 ends it
                    if (status == 1) {
                        getBalancePreviewView(BaseDashboardFragment.this).startProgress();
                    } else if (status == 2) {
                        try {
                            getBalancePreviewView(BaseDashboardFragment.this).stopProgress();
                            getBalancePreviewView(BaseDashboardFragment.this).refresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Only a FAIL status removes the transaction; other statuses leave it as it is.
     */
    private void handleTransaction(Byte status, TransferTransaction transaction) {
        if (status == BambooStatus.FAIL.getCode()) {
            transaction.delete();
        }
    }

    private void logRegisterNotification(boolean success, Long statusCode) {
        logEvent(EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("register_ada_notification", "dashboard", null));
    }

    private void logRefreshNotificationToken(boolean success, Long statusCode) {
        logEvent(EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("refresh_ada_notification_token", "dashboard", null));
    }

    /**
     * Static accessors like this expose private fields and the host activity to listener objects
     * and other classes that hold only a fragment reference.
     */
    public static BalancePreviewView getBalancePreviewView(BaseDashboardFragment fragment) {
        return fragment.balancePreviewView;
    }

    public static BaseActivity getPushActivity(BaseDashboardFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getOwnerPaymentActivity(BaseDashboardFragment ownerPaymentFragmentPage) {
        return ownerPaymentFragmentPage.activity;
    }

    public static BaseActivity getDashboardActivity(BaseDashboardFragment dashboardFragmentPage) {
        return dashboardFragmentPage.activity;
    }

    public static void updateEventGeneralError(BaseDashboardFragment dashboardFragmentPage, Event event) {
        dashboardFragmentPage.updateEventStatusAsGeneralError(event);
    }

    public static BaseActivity getOpenDepositActivity(BaseDashboardFragment openDepositFragmentPage) {
        return openDepositFragmentPage.activity;
    }

    public static void handleTransactionStatus(BaseDashboardFragment f, Byte status, TransferTransaction transaction) {
        f.handleTransaction(status, transaction);
    }

    public static void handleBambooError(BaseDashboardFragment f, BambooApiModels.BambooMessage message, TransferTransaction transaction) {
        f.handleError(message, transaction);
    }

    /**
     * A numeric error code opens the error page with that code and message and then drops the
     * general password. A non-numeric code, for example "12a", fails to parse and falls back to
     * code 9999 with the generic unknown message, and the password is then kept.
     */
    private void handleError(BambooApiModels.BambooMessage message, TransferTransaction transaction) {
        try {
            startErrorFragment(Integer.parseInt(message.getCode()), message.getDisplayMessage(), transaction);
            AuthenticationManager.getInstance().removeGeneralPassword();
        } catch (Exception e) {
            startErrorFragment(Integer.valueOf("9999"), getString(R.string.unknown_message), transaction);
        }
    }

    private void startErrorFragment(int code, String message, TransferTransaction transaction) {
        ErrorFragment fragment = new ErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("error_api_type", "bamboo");
        bundle.putInt("error_code", code);
        bundle.putString("error_msg", message);
        fragment.setArguments(bundle);
        // The header image is chosen in order: a stored image address, then an image resource,
        // then the default profile drawable.
        if (transaction.getImage().isAddressSet()) {
            fragment.setHeaderList(transaction.getTitle(), transaction.getSubtitle(), transaction.getImage().getAddress());
        } else if (transaction.getImage().isImageResSet()) {
            fragment.setHeaderList(transaction.getTitle(), transaction.getSubtitle(), transaction.getImage().getResId());
        } else {
            fragment.setHeaderList(transaction.getTitle(), transaction.getSubtitle(), R.drawable.profile_bg_white);
        }

        fragment.setAmount(transaction.getAmount());
        // The tracking id is read back from the ref_num entry that payEvent put in the
        // transaction's extra data.
        fragment.setTrackerId((String) transaction.getExtraData().get("ref_num"));
        startFragment(fragment);
    }

    public static void updateHistory(BaseDashboardFragment f, List<StatementBeanClient> statementBeanClients, String depositNumber) {
        f.updateTransactionHistory(statementBeanClients, depositNumber);
    }

    public static void refreshBalances(BaseDashboardFragment f) {
        f.updateBalances();
    }

    public static RecommendationView getRecommendationView(BaseDashboardFragment f) {
        return f.recommendationView;
    }

    public static boolean isShowingDialog(BaseDashboardFragment f) {
        return f.showDialogFlg;
    }

    /**
     * Returns the value just stored, so callers can set the flag and test it in one expression.
     */
    public static boolean setShowingDialog(BaseDashboardFragment f, boolean showDialogFlg) {
        f.showDialogFlg = showDialogFlg;
        return f.showDialogFlg;
    }

    public static BaseActivity getDepositActivity(BaseDashboardFragment f) {
        return f.activity;
    }

    public static RecommendationSliderView getRecommendationSliderView(BaseDashboardFragment f) {
        return f.recommendationSliderView;
    }

    public static BaseActivity getChargeActivity(BaseDashboardFragment f) {
        return f.activity;
    }

    public static BaseActivity getTransferActivity(BaseDashboardFragment f) {
        return f.activity;
    }

    public static RecommendHotView getRecommendHotView(BaseDashboardFragment f) {
        return f.recommendHotView;
    }
}
