/*
 * Card reissue: whether the feature is on (R.bool.issuance_card), the user's issuance requests kept
 * in the IssuanceCard table and refreshed from the card-issue service, the status tests the card
 * views use, and the two ways into the reissue module (the menu tile, and a card page asking for
 * one of the module's pages).
 */
package com.lannedor.mbank.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.IssuancePluginUtil;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.core.pojo.issuanceCard.IssueFilter;
import com.lannedor.mbank.core.pojo.issuanceCard.IssueListRequest;
import com.lannedor.mbank.core.pojo.issuanceCard.IssueListResponse;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.IssuanceCard;
import com.lannedor.mbank.enums.IssuanceCardStatus;
import com.lannedor.mbank.manager.DisposableManager;
import com.lannedor.mbank.model.FlutterIssuanceCard;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class IssuanceCardUtil {

    private static final String TAG = "IssuanceCardUtil";

    private static IssuanceCardUtil instance;

    /**
     * Answers checkToken: the token the card-issue service takes, or that the feature is off.
     */
    public interface ITokenListener {
        void onTokenExistence(String token);

        void onIssuanceCardDisable();
    }

    private IssuanceCardUtil() {
    }

    public static synchronized IssuanceCardUtil getInstance() {
        if (instance == null) {
            instance = new IssuanceCardUtil();
        }
        return instance;
    }

    public boolean isIssuanceCardEnable() {
        return MBankApplication.appContext.getResources().getBoolean(R.bool.issuance_card);
    }

    /**
     * The card-issue service and the reissue module both take the login's bearer token. With the
     * feature off the listener hears onIssuanceCardDisable; without a token (no server login yet)
     * it hears nothing.
     */
    public void checkToken(Context context, ITokenListener listener) {
        if (!isIssuanceCardEnable()) {
            listener.onIssuanceCardDisable();
            return;
        }
        String token = SettingManager.getInstance().getJWToken();
        if (!TextUtils.isEmpty(token)) {
            listener.onTokenExistence(token);
        }
    }

    /**
     * Fetches every issuance of the user and replaces the stored ones with them.
     */
    public void getLatestCardsIssuedList() {
        getLatestCardsIssuedList(null);
    }

    /**
     * As above; the Flutter result, when given, gets the stored list as JSON (as
     * getIssuanceCardList sends it) once the table is updated, or an error.
     */
    public void getLatestCardsIssuedList(MethodChannel.Result result) {
        requestIssueList(null, true, result);
    }

    /**
     * Fetches only the issuances whose stored status can still change (every status but the
     * final ones, CANCELED and HAS_SECOND_PASSWORD) and updates those rows.
     */
    public void getLatestCardsIssuedListPerStatus() {
        List<Integer> statusList = new ArrayList<>();
        for (IssuanceCard card : AppDataSource.getInstance().getAllIssuanceCard()) {
            Integer status = card.getStatus();
            if (status != null && !isFinalStatus(status) && !statusList.contains(status)) {
                statusList.add(status);
            }
        }
        if (statusList.isEmpty()) return;
        requestIssueList(statusList, false, null);
    }

    /**
     * The reissue module reports an issuance it started or changed. A row for it is kept (a new
     * one starts as COMPLETING), and with refresh the list is fetched again, which fills its card,
     * deposit and status.
     */
    public void saveAndUpdateIssuanceCard(int issuanceId, boolean refresh) {
        if (findByIssuanceId(issuanceId) == null) {
            IssuanceCard card = new IssuanceCard();
            card.setIssuanceId(issuanceId);
            card.setStatus(IssuanceCardStatus.COMPLETING.getValue());
            card.save();
        }
        if (refresh) getLatestCardsIssuedList();
    }

    /**
     * True when the card's deposit has an issuance in progress, pending, rejected or accepted
     * (statuses 1 to 4): the card is waiting to be reissued.
     */
    public boolean isStatus1234(AccountCard accountCard) {
        Integer status = getStatus(accountCard);
        return status != null && status >= IssuanceCardStatus.IN_PROGRESS.getValue()
                && status <= IssuanceCardStatus.ACCEPTED.getValue();
    }

    /**
     * True when the card's deposit has an issuance that is issued, has its PINs, or was canceled
     * (statuses 5 to 8).
     */
    public boolean isStatus5678(AccountCard accountCard) {
        Integer status = getStatus(accountCard);
        return status != null && status >= IssuanceCardStatus.ISSUED_CARD.getValue()
                && status <= IssuanceCardStatus.CANCELED.getValue();
    }

    /**
     * The menu tile opens the module at its own first page.
     */
    public void startFlutterFromTileForIssuanceCard(Activity activity) {
        IssuancePluginUtil.openPage(activity, new HashMap<>());
    }

    /**
     * Opens the module at the page a card page asked for, with that card's values as the module
     * sent them.
     */
    public void startFlutterForIssuanceCardFromCore(String pageRoute, String pan, String lastStatus, String lastIssueId,
                                                    String reasonCode, String isLessThanTenDaysToExpireCard,
                                                    String depositNumber, Activity activity) {
        Map<String, Object> initialRouteData = new HashMap<>();
        initialRouteData.put("pageRoute", pageRoute);
        initialRouteData.put("pan", pan);
        initialRouteData.put("lastStatus", lastStatus);
        initialRouteData.put("lastIssueId", lastIssueId);
        initialRouteData.put("reasonCode", reasonCode);
        initialRouteData.put("isLessThanTenDaysToExpireCard", isLessThanTenDaysToExpireCard);
        initialRouteData.put("depositNumber", depositNumber);
        IssuancePluginUtil.openPage(activity, initialRouteData);
    }

    private Integer getStatus(AccountCard accountCard) {
        if (accountCard == null || TextUtils.isEmpty(accountCard.getDepositNumber()) || !isIssuanceCardEnable())
            return null;
        IssuanceCard card = AppDataSource.getInstance().getIssuanceCardByByDepositNum(accountCard.getDepositNumber());
        return card == null ? null : card.getStatus();
    }

    private boolean isFinalStatus(int status) {
        return status == IssuanceCardStatus.CANCELED.getValue() || status == IssuanceCardStatus.HAS_SECOND_PASSWORD.getValue();
    }

    private IssuanceCard findByIssuanceId(int issuanceId) {
        List<IssuanceCard> cards = SugarRecord.find(IssuanceCard.class, IssuanceCard.ISSUANCE_ID_COLUMN + "=?", String.valueOf(issuanceId));
        return cards.isEmpty() ? null : cards.get(0);
    }

    /**
     * The user is named by national code and mobile number. A full list replaces the table; a
     * list by status updates or adds the rows it holds. The first full answer is recorded
     * (AppPref.isIssueListServiceBeenCalledOnce).
     */
    private void requestIssueList(List<Integer> statusList, boolean fullList, MethodChannel.Result result) {
        String token = SettingManager.getInstance().getJWToken();
        if (!isIssuanceCardEnable() || TextUtils.isEmpty(token)) {
            if (result != null) result.error(TAG, "issuance card service unavailable", null);
            return;
        }
        IssueFilter filter = new IssueFilter();
        filter.setNationalID(SettingManager.getInstance().getNationalCode());
        filter.setMobileNumber(SettingManager.getInstance().getPhoneNumber());
        filter.setStatusList(statusList);
        IssueListRequest request = new IssueListRequest();
        request.setIssueFilter(filter);

        DisposableManager.add(MBankApplication.getComponent().getApiIssuanceCard()
                .getIssueList("Bearer " + token, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    saveIssues(response.getIssueList(), fullList);
                    if (fullList) AppPref.setIssueListServiceBeenCalledOnce(true);
                    if (result != null) result.success(getStoredListJson());
                }, throwable -> {
                    AppLog.logE(TAG, String.valueOf(throwable));
                    if (result != null) result.error(TAG, throwable.getMessage(), null);
                }));
    }

    private void saveIssues(List<IssueListResponse.Issue> issues, boolean replaceAll) {
        if (replaceAll) SugarRecord.deleteAll(IssuanceCard.class);
        if (issues == null) return;
        for (IssueListResponse.Issue issue : issues) {
            if (issue.getIssuanceId() == null) continue;
            IssuanceCard card = replaceAll ? null : findByIssuanceId(issue.getIssuanceId());
            if (card == null) {
                card = new IssuanceCard();
                card.setIssuanceId(issue.getIssuanceId());
            }
            card.setPan(issue.getPan());
            card.setDepositNumber(issue.getDepositNumber());
            card.setStatus(issue.getStatus());
            card.setStatusMessage(issue.getStatusMessage());
            card.setMessage(issue.getMessage());
            card.setActionKey(issue.getActionKey());
            card.save();
        }
    }

    private String getStoredListJson() {
        List<FlutterIssuanceCard> list = new ArrayList<>();
        for (IssuanceCard card : AppDataSource.getInstance().getAllIssuanceCard()) {
            list.add(new FlutterIssuanceCard(card));
        }
        return new Gson().toJson(list);
    }
}
