/*
 * Shows the user's issued cheque books and transfer cheques in a two-page pager, keeps the stored
 * copies in step with the server, and filters the visible sheets by search text and a status
 * popup. A refresh goes through AuthenticationManager, which calls back onAuthenticationComplete
 * with one of the two request ids; a login request ends by asking for a refresh again. The
 * issued-cheque refresh fetches the cheque book list, upserts each book, then fetches the sheets
 * of every book, while the transfer refresh fetches transfer cheques directly. Every request
 * registers a key in requestsStatus and clears it through checkRequestStatus on any outcome. Only
 * when all keys are done are the pages rebuilt and the transfer search rerun. The radio buttons,
 * pager position and search hint move together: page 0 is transfer cheques and page 1 is issued
 * cheques.
 */
package com.lannedor.mbank.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.ChequeManagementPagerAdapter;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.ChequeBookList;
import com.lannedor.mbank.databaseModel.ChequeSheet;
import com.lannedor.mbank.databaseModel.TransferChequeSheet;
import com.lannedor.mbank.enums.DepositType;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.enums.TransferChequeStatus;
import com.lannedor.mbank.enums.TransferChequeType;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.interfaces.ChequeBookManagementListener;
import com.lannedor.mbank.interfaces.ChequeStatusPopupListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.ChequeBookListRequest;
import com.lannedor.mbank.network.request.ChequeListRequest;
import com.lannedor.mbank.network.request.LoginRequest;
import com.lannedor.mbank.network.request.TransferChequeListRequest;
import com.lannedor.mbank.network.response.ChequeBookListResponse;
import com.lannedor.mbank.network.response.ChequeListResponse;
import com.lannedor.mbank.network.response.LoginResponse;
import com.lannedor.mbank.network.response.TransferChequeListResponse;
import com.lannedor.mbank.network.service.ChequeService;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.view_holder.ChequeStatusPopup;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements AuthenticationListener so that authentication started by refreshCheque, by the login
 * success path and by session expiry comes back here with the request id it was started with.
 */
public class ChequeManagementFragment extends AppPageFragment implements AuthenticationListener {

    /**
     * Request ids handed to AuthenticationManager.generalAuthentication and matched in
     * onAuthenticationComplete. The refresh id loads the list of the checked tab; the login id
     * sends a login request first.
     */
    public static final int CHEQUE_REFRESH_REQUEST = 6001;
    public static final int CHEQUE_LOGIN_REQUEST = 6002;
    public static boolean chequeRegistered = false;
    private ChequeManagementPagerAdapter adapter;
    private ImageView filterImageView;
    private ViewPager viewPager;
    private RadioButton radioIssuedCheques;
    private RadioButton radioTransferCheques;
    private CustomEditText chequeSheetSearchEditText;
    private ChequeStatusPopup chequeStatusPopup;
    /**
     * Completion flag per outstanding request, keyed by "CHEQUE_BOOKS", "TRANSFER_CHEQUE" or a
     * cheque book number as a string; false means the response has not arrived yet. Entries are
     * only overwritten here, never removed, so keys left true by earlier refreshes do not hold
     * back later ones.
     */
    private HashMap<String, Boolean> requestsStatus = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refreshes automatically only when registration is complete. postDelayed runs
        // refreshCheque 500 ms later on the current thread's looper, after onCreate has returned.
        boolean call = SettingManager.getInstance().isRegisterComplete();
        if (call) {
            new Handler().postDelayed(this::refreshCheque, 500);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cheque_management, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built once per fragment instance, for two pages, and reused each time
        // onViewCreated runs again.
        if (adapter == null) {
            adapter = new ChequeManagementPagerAdapter(getChildFragmentManager(),
                    MBankApplication.appContext, 2);
        }

        // viewPager is the field filled in findViews, so findViews must already have run at this
        // point.
        setupViewPager(viewPager);
        // Runs the first issued-cheque search 500 ms later; if the adapter has no
        // ChequeBookManagementListener by then, searchChequeSheet does nothing.
        new Handler().postDelayed(this::searchChequeSheet, 500);

    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.cheque_management_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    public int getFragmentID() {
        return 1030;
    }

    @Override
    public void findViews() {
        // Besides resolving views, this builds the status popup through initViews. setListeners
        // and every search method use that popup, so findViews has to run before them.
        chequeSheetSearchEditText = (CustomEditText) findViewById(R.id.cheque_sheet_search_edit_text);
        filterImageView = (ImageView) findViewById(R.id.filter_image_view);
        viewPager = (ViewPager) findViewById(R.id.cheque_management_view_pager);
        radioIssuedCheques = (RadioButton) findViewById(R.id.chequeManagement_radioIssuedCheques);
        radioTransferCheques = (RadioButton) findViewById(R.id.chequeManagement_radioTransferCheques);
        initStatusPopup();
    }

    @Override
    public void setListeners() {
        super.setListeners();
        filterImageView.setOnClickListener(this::togglePopup);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // changeCheckSwitch runs first so that setSearchHint and the radioTransferCheques
                // check below already see the radio state of the new page.
                ChequeManagementFragment.this.changeCheckSwitch(position);
                ChequeManagementFragment.this.setSearchHint();
                ChequeManagementFragment.this.chequeStatusPopup.setChequeAdapter(ChequeManagementFragment.this.radioTransferCheques.isChecked());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Choosing a status in the popup reruns the search for the checked tab, using the new
        // selection query.
        chequeStatusPopup.setChequeStatusPopupListener(new ChequeStatusPopupListener() {
            @Override
            public void onChequeStatusSelected() {
                if (radioIssuedCheques.isChecked()) {
                    ChequeManagementFragment.this.searchChequeSheet();
                } else if (radioTransferCheques.isChecked()) {
                    searchTransferChequeSheet();
                }
            }
        });

        // Text changes are debounced by 200 ms and delivered on the main thread. Typing "123" with
        // gaps under 200 ms triggers one search with the full text instead of three.
        RxTextView.afterTextChangeEvents(chequeSheetSearchEditText)
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSearchTextChanged);

        // Checking one radio button unchecks the other and moves the pager: issued cheques is page
        // 1, transfer cheques page 0.
        radioIssuedCheques.setOnCheckedChangeListener(this::onIssuedCheckChanged);

        radioTransferCheques.setOnCheckedChangeListener(this::onTransferCheckChanged);

    }

    @Override
    public void onDrawerOpen() {
        super.onDrawerOpen();
        // The popup is dismissed when the drawer opens and when the fragment pauses, so it is not
        // left showing over other content.
        chequeStatusPopup.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        chequeStatusPopup.dismiss();
    }

    /**
     * The filter icon toggles the popup, so a second tap closes it.
     */
    private void togglePopup(View v) {
        if (chequeStatusPopup.isShowing()) {
            chequeStatusPopup.dismiss();
        } else {
            chequeStatusPopup.show();
        }
    }

    /**
     * Routes the debounced text to the search of whichever tab is checked. The event itself is
     * ignored because the search methods read the edit text directly.
     */
    private void onSearchTextChanged(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) throws Exception {
        if (radioIssuedCheques.isChecked()) {
            ChequeManagementFragment.this.searchChequeSheet();
        } else if (radioTransferCheques.isChecked()) {
            ChequeManagementFragment.this.searchTransferChequeSheet();
        }
    }

    private void onIssuedCheckChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            radioTransferCheques.setChecked(false);
            // setCurrentItem fires onPageSelected, which calls changeCheckSwitch with the same
            // states. CompoundButton notifies its listener only when the checked state actually
            // changes, so this does not loop back.
            viewPager.setCurrentItem(1);
        }
    }

    private void onTransferCheckChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            radioIssuedCheques.setChecked(false);
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Maps a pager position back to the radio buttons; any position other than 0 or 1 leaves them
     * unchanged.
     */
    private void changeCheckSwitch(int position) {
        if (position == 0) {
            radioTransferCheques.setChecked(true);
            radioIssuedCheques.setChecked(false);
        } else if (position == 1) {
            radioIssuedCheques.setChecked(true);
            radioTransferCheques.setChecked(false);
        }
    }

    @Override
    public void onAuthenticationComplete(int requestId, BaseRequest.Builder baseRequestBuilder, long requestBuilderId) {

        // The refresh request loads only the list of the tab checked at that moment; any other
        // request id is ignored.
        switch (requestId) {
            case CHEQUE_REFRESH_REQUEST:
                if (radioIssuedCheques.isChecked()) {
                    getChequeBookList(baseRequestBuilder);
                } else if (radioTransferCheques.isChecked()) {
                    getTransferChequeList(baseRequestBuilder);
                }
                break;
            case CHEQUE_LOGIN_REQUEST:
                // The login branch logs in first; its success starts a refresh authentication that
                // comes back through the branch above.
                sendLoginRequest(baseRequestBuilder);
                break;
        }
    }

    public void refreshCheque() {
        // With a stored general session id the lists are requested directly; without one,
        // authentication is routed to the login request.
        if (SessionIdManager.getInstance().isGeneralSessionIdExist()) {
            AuthenticationManager.getInstance().generalAuthentication(ChequeManagementFragment.this, CHEQUE_REFRESH_REQUEST, true);
        } else {
            AuthenticationManager.getInstance().generalAuthentication(ChequeManagementFragment.this, CHEQUE_LOGIN_REQUEST);
        }
    }

    @Override
    public void onCardInformationNotComplete(int requestId, long requestBuilderId) {
    }

    @Override
    public void onRegisterNotComplete(int requestId, long requestBuilderId) {
        // An incomplete registration is reported with a snackbar, and no request is sent.
        SnackUtil.makeRegisterNotCompleteSnackBar(this);
    }

    // Marks the request as done; once all pending requests are done, refreshes the pages
    private void checkRequestStatus(String requestId) {

        // A response can arrive after the fragment was detached. In that case only the progress
        // indicator is stopped and the flags are left as they are.
        if (!isAdded()) {
            finishProgress();
            return;
        }
        // Progress is finished once for each completed request, pairing with the
        // startProgressRefreshIcon call each request made when it was sent.
        requestsStatus.put(requestId, true);
        finishProgress();
        // Any key still false means another request is pending. For example, after the book list
        // reports books 7 and 9, keys "7" and "9" stay false until their sheet responses arrive,
        // so only the last response to arrive gets past this loop.
        for (String key : requestsStatus.keySet()) {
            if (!requestsStatus.get(key)) {
                return;
            }
        }
        // All requests are done: the issued page rebuilds its pager and the transfer search reruns
        // with the current filter and text.
        adapter.getChequeBookManagementListener().onSetChequeBookViewPager();
        searchTransferChequeSheet();
    }

    private void getChequeBookList(BaseRequest.Builder baseRequestBuilder) {
        startProgressRefreshIcon();
        // The key is set to false before sending, so checkRequestStatus waits for this response.
        requestsStatus.put("CHEQUE_BOOKS", false);

        ChequeBookListRequest.Builder longChequeBookListRequestBuilder = new ChequeBookListRequest.Builder(baseRequestBuilder);
        ArrayList<String> depositList = new ArrayList<>();
        // Only accounts returned by getJariAccounts are asked for cheque books; all their deposit
        // numbers go into one request.
        List<AccountCard> accountCardList = AccountManager.getInstance().getJariAccounts();
        for (AccountCard accountCard : accountCardList) {
            depositList.add(accountCard.getDepositNumber());
        }
        // A single window of at most 100 entries from offset 0 is requested; no further pages are
        // fetched.
        longChequeBookListRequestBuilder
                .depositNumbers(depositList)
                .offset(0)
                .length(100);
        ChequeBookListRequest longChequeBookListRequest = longChequeBookListRequestBuilder.build();
        ServiceGenerator.getInstance().createService(ChequeService.class)
                .getChequeBookList(longChequeBookListRequest)
                .enqueue(new AppCallback<ChequeBookListResponse>(getBaseActivity(), "get_cheque_book_list", false) {
                    @Override
                    public void onRequestSuccess(Call<ChequeBookListResponse> call, Response<ChequeBookListResponse> response) {
                        // isAdded is checked before getString or getView are used, since the
                        // fragment may have been detached while the request was in flight.
                        if (!isAdded()) {
                            finishProgress();
                            return;
                        }
                        ChequeBookListResponse resp = response.body();
                        // A null book list shows a no-cheque warning and returns without storing
                        // books or fetching any sheets.
                        if (resp.getChequeBookList() == null) {
                            checkRequestStatus("CHEQUE_BOOKS");
                            SnackUtil.makeSnackBar(ChequeManagementFragment.this.context, getView(), 0, SnackType.WARNING, getString(R.string.no_cheque_exist));
                            return;
                        }
                        for (int i = 0; i < resp.getChequeBookList().size(); i++) {

                            ChequeBookListResponse.ChequeBookList bookList = resp.getChequeBookList().get(i);
                            if (bookList.getChequeBooks() != null) {
                                for (ChequeBookListResponse.ChequeBook chequeBook : bookList.getChequeBooks()) {
                                    // Upsert by book number: a stored record is updated in place,
                                    // otherwise a new one is built; either way it is saved. Issue
                                    // dates must be numeric strings, because Long.parseLong throws
                                    // on anything else.
                                    ChequeBookList chequeBookListByNumber = AppDataSource.getInstance().getChequeBookListByNumber("" + chequeBook.getNumber());

                                    ChequeBookList chequeBookList;
                                    if (chequeBookListByNumber == null) {
                                        chequeBookList = new ChequeBookList.Builder()
                                                .number(chequeBook.getNumber())
                                                .issueDate(Long.parseLong(chequeBook.getIssueDate()))
                                                .numberOfPartialCashCheque(chequeBook.getNumberOfPartialCashCheque())
                                                .numberOfPermanentBlockedCheque(chequeBook.getNumberOfPermanentBlockedCheque())
                                                .numberOfRejectCheque(chequeBook.getNumberOfRejectCheque())
                                                .numberOfPassCheque(chequeBook.getNumberOfPassCheque())
                                                .numberOfUnusedCheque(chequeBook.getNumberOfUnusedCheque())
                                                .numberOfTemporaryBlockCheque(chequeBook.getNumberOfTemporaryBlockCheque())
                                                .pageCount(chequeBook.getPageCount())
                                                .accountId(getAccountId(bookList))
                                                .build();
                                    } else {
                                        chequeBookList = chequeBookListByNumber;
                                        chequeBookList.setNumber(chequeBook.getNumber());
                                        chequeBookList.setIssueDate(Long.parseLong(chequeBook.getIssueDate()));
                                        chequeBookList.setNumberOfPartialCashCheque(chequeBook.getNumberOfPartialCashCheque());
                                        chequeBookList.setNumberOfPermanentBlockedCheque(chequeBook.getNumberOfPermanentBlockedCheque());
                                        chequeBookList.setNumberOfRejectCheque(chequeBook.getNumberOfRejectCheque());
                                        chequeBookList.setNumberOfPassCheque(chequeBook.getNumberOfPassCheque());
                                        chequeBookList.setNumberOfUnusedCheque(chequeBook.getNumberOfUnusedCheque());
                                        chequeBookList.setNumberOfTemporaryBlockCheque(chequeBook.getNumberOfTemporaryBlockCheque());
                                        chequeBookList.setPageCount(chequeBook.getPageCount());
                                        chequeBookList.setAccountId(getAccountId(bookList));
                                    }

                                    AppDataSource.getInstance().saveChequeBookList(chequeBookList);

                                    // Sheet requests start here, before CHEQUE_BOOKS is marked
                                    // done below, so their false keys are already in
                                    // requestsStatus when checkRequestStatus looks. The cheque
                                    // book request builder is reused as the base for each sheet
                                    // request.
                                    ChequeManagementFragment.this.getChequeList(longChequeBookListRequestBuilder, bookList.getDepositNumber(),
                                            chequeBookList.getNumber());
                                }
                            }
                        }
                        // Tells the issued page that the books are stored, before the completion
                        // check runs.
                        adapter.getChequeBookManagementListener().onLoadChequeBookList();
                        checkRequestStatus("CHEQUE_BOOKS");
                    }

                    // Returns the stored account id for the book's deposit number, or -1 when no
                    // account matches that number.
                    private Long getAccountId(ChequeBookListResponse.ChequeBookList bookList) {
                        return (AccountManager.getInstance().getAccountByDepositNumber(bookList.getDepositNumber()) == null) ? Long.valueOf(-1L) :
                                AccountManager.getInstance().getAccountByDepositNumber(
                                        bookList.getDepositNumber()).getId();
                    }

                    @Override
                    public void onPasswordExpired(Call<ChequeBookListResponse> call, Response<ChequeBookListResponse> response) {
                        checkRequestStatus("CHEQUE_BOOKS");
                    }

                    @Override
                    public void onRequestFail(Call<ChequeBookListResponse> call, Response<ChequeBookListResponse> response, String failMessage) {
                        checkRequestStatus("CHEQUE_BOOKS");
                    }

                    @Override
                    public void onRequestTimeOut(Call<ChequeBookListResponse> call, Throwable t) {
                        checkRequestStatus("CHEQUE_BOOKS");
                    }

                    @Override
                    public void onSessionIdExpired(Call<ChequeBookListResponse> call, Response<ChequeBookListResponse> response) {
                        // On session expiry a new refresh authentication is started. This request
                        // is still marked done so it does not hold back the pending set.
                        AuthenticationManager.getInstance().generalAuthentication(ChequeManagementFragment.this, CHEQUE_REFRESH_REQUEST);
                        checkRequestStatus("CHEQUE_BOOKS");
                    }

                    @Override
                    public void onAuthenticationReject(Call<ChequeBookListResponse> call, Response<ChequeBookListResponse> response) {
                        checkRequestStatus("CHEQUE_BOOKS");
                    }

                    @Override
                    public void onNullResponse(Call<ChequeBookListResponse> call) {
                        checkRequestStatus("CHEQUE_BOOKS");
                    }
                });

    }

    /**
     * Fetches the sheets of one cheque book, keyed in requestsStatus by the book number; every
     * callback outcome clears that key.
     */
    private void getChequeList(BaseRequest.Builder baseRequestBuilder, final String depositNumber, final long chequeBookNumber) {

        startProgressRefreshIcon();
        requestsStatus.put(String.valueOf(chequeBookNumber), false);

        ChequeListRequest.Builder longChequeListRequestBuilder = new ChequeListRequest.Builder(baseRequestBuilder);
        // Like the book list, only one window of up to 100 sheets from offset 0 is requested for
        // this book.
        longChequeListRequestBuilder
                .depositNumber(depositNumber)
                .chequeBookNumber("" + chequeBookNumber)
                .offset(0)
                .length(100);

        ChequeListRequest longChequeListRequest = longChequeListRequestBuilder.build();

        ServiceGenerator.getInstance().createService(ChequeService.class)
                .getChequeList(longChequeListRequest)
                .enqueue(new AppCallback<ChequeListResponse>(getBaseActivity(), "get_cheque_list", false) {
                    @Override
                    public void onRequestSuccess(Call<ChequeListResponse> call, Response<ChequeListResponse> response) {
                        if (!isAdded()) {
                            finishProgress();
                            return;
                        }

                        ChequeListResponse resp = response.body();

                        // Each sheet is upserted by its number, like the books: updated in place
                        // if stored, built otherwise, and tied to chequeBookNumber. Both dates go
                        // through Long.parseLong and must be numeric strings.
                        for (ChequeListResponse.ChequeSheet ChequeSheetListResponse : resp.getChequeSheets()) {
                            ChequeSheet ChequeSheetByNumber = AppDataSource.getInstance().getChequeSheetByNumber(ChequeSheetListResponse.getNumber());

                            ChequeSheet chequeSheet;
                            if (ChequeSheetByNumber == null) {
                                chequeSheet = new ChequeSheet.Builder()
                                        .balance(ChequeSheetListResponse.getBalance())
                                        .chequeBookListNumber(chequeBookNumber)
                                        .changeStatusDate(Long.parseLong(ChequeSheetListResponse.getChangeStatusDate()))
                                        .description(ChequeSheetListResponse.getDescription())
                                        .number(ChequeSheetListResponse.getNumber())
                                        .registerChequeDate(Long.parseLong(ChequeSheetListResponse.getRegisterChequeDate()))
                                        .status(ChequeSheetListResponse.getStatus())
                                        .build();

                            } else {
                                chequeSheet = ChequeSheetByNumber;
                                chequeSheet.setBalance(ChequeSheetListResponse.getBalance());
                                chequeSheet.setChangeStatusDate(Long.parseLong(ChequeSheetListResponse.getChangeStatusDate()));
                                chequeSheet.setChequeBookListNumber(chequeBookNumber);
                                chequeSheet.setDescription(ChequeSheetListResponse.getDescription());
                                chequeSheet.setNumber(ChequeSheetListResponse.getNumber());
                                chequeSheet.setRegisterChequeDate(Long.parseLong(ChequeSheetListResponse.getRegisterChequeDate()));
                                chequeSheet.setStatus(ChequeSheetListResponse.getStatus());

                            }

                            // The calendar is told about the sheet before it is saved, with the
                            // deposit number captured when this book's request was made.
                            adapter.getChequeBookManagementListener().onUpsertChequeSheetToCalendar(depositNumber, chequeSheet);
                            AppDataSource.getInstance().saveChequeSheet(chequeSheet);
                        }
                        checkRequestStatus(String.valueOf(chequeBookNumber));
                    }

                    @Override
                    public void onPasswordExpired(Call<ChequeListResponse> call, Response<ChequeListResponse> response) {
                        checkRequestStatus(String.valueOf(chequeBookNumber));
                    }

                    @Override
                    public void onRequestFail(Call<ChequeListResponse> call, Response<ChequeListResponse> response, String failMessage) {
                        checkRequestStatus(String.valueOf(chequeBookNumber));
                    }

                    @Override
                    public void onRequestTimeOut(Call<ChequeListResponse> call, Throwable t) {
                        checkRequestStatus(String.valueOf(chequeBookNumber));
                    }

                    @Override
                    public void onSessionIdExpired(Call<ChequeListResponse> call, Response<ChequeListResponse> response) {
                        checkRequestStatus(String.valueOf(chequeBookNumber));
                    }

                    @Override
                    public void onAuthenticationReject(Call<ChequeListResponse> call, Response<ChequeListResponse> response) {
                        checkRequestStatus(String.valueOf(chequeBookNumber));
                    }

                    @Override
                    public void onNullResponse(Call<ChequeListResponse> call) {
                        checkRequestStatus(String.valueOf(chequeBookNumber));
                    }
                });

    }

    /**
     * Loads transfer cheques for every account card whose deposit type is not DepositType.UNKNOWN;
     * unlike issued cheques, it is not limited to getJariAccounts.
     */
    private void getTransferChequeList(BaseRequest.Builder baseRequestBuilder) {
        startProgressRefreshIcon();
        requestsStatus.put("TRANSFER_CHEQUE", false);

        TransferChequeListRequest.Builder builder = new TransferChequeListRequest.Builder(baseRequestBuilder);

        ArrayList<String> depositNumberList = new ArrayList<>();
        for (AccountCard accountCard : AccountManager.getInstance().getAccountCards()) {
            if (!accountCard.getDepositType().equals(DepositType.UNKNOWN.name()))
                depositNumberList.add(accountCard.getDepositNumber());
        }

        builder.depositNumberList(depositNumberList)
                .offset(0)
                .length(100);
        TransferChequeListRequest transferChequeListRequest = builder.build();

        ServiceGenerator.getInstance().createService(ChequeService.class)
                .getTransferChequeList(transferChequeListRequest)
                .enqueue(new AppCallback<TransferChequeListResponse>(getBaseActivity(), "get_transfer_cheque_list", false) {
                    @Override
                    public void onRequestSuccess(Call<TransferChequeListResponse> call, Response<TransferChequeListResponse> response) {
                        if (!isAdded()) {
                            finishProgress();
                            return;
                        }

                        TransferChequeListResponse resp = response.body();

                        // Transfer sheets are upserted by number. The server status value goes
                        // through the TransferChequeStatus and TransferChequeType lookups before
                        // it is stored.
                        for (TransferChequeListResponse.TransferChequeBean listResponse : resp.getTransferChequeBeen()) {
                            TransferChequeSheet transferChequeSheetByNumber = AppDataSource.getInstance().getTransferChequeSheetByNumber(listResponse.getNumber());

                            TransferChequeSheet transferChequeSheet;
                            if (transferChequeSheetByNumber == null) {
                                transferChequeSheet = new TransferChequeSheet.Builder()
                                        .number(listResponse.getNumber())
                                        .amount(listResponse.getAmount())
                                        .depositNumber(listResponse.getDepositNumber())
                                        .deviseeDepositNumber(listResponse.getDeviseeDepositNumber())
                                        .deviseeBankCode(listResponse.getDeviseeBankCode())
                                        .deviseeBank(listResponse.getDeviseeBank())
                                        .dueDate(listResponse.getDueDate())
                                        .registerDate(listResponse.getRegisterDate())
                                        .passDate(listResponse.getPassDate())
                                        .status(TransferChequeStatus.getTransferChequeStatusByChequeStatus(listResponse.getStatus()))
                                        .type(TransferChequeType.getTransferChequeTypeByChequeType(listResponse.getStatus()))
                                        .build();
                            } else {
                                transferChequeSheet = transferChequeSheetByNumber;
                                transferChequeSheet.setNumber(listResponse.getNumber());
                                transferChequeSheet.setAmount(listResponse.getAmount());
                                transferChequeSheet.setDepositNumber(listResponse.getDepositNumber());
                                transferChequeSheet.setDeviseeDepositNumber(listResponse.getDeviseeDepositNumber());
                                transferChequeSheet.setDeviseeBankCode(listResponse.getDeviseeBankCode());
                                transferChequeSheet.setDeviseeBank(listResponse.getDeviseeBank());
                                transferChequeSheet.setDueDate(listResponse.getDueDate());
                                transferChequeSheet.setRegisterDate(listResponse.getRegisterDate());
                                transferChequeSheet.setPassDate(listResponse.getPassDate());
                                transferChequeSheet.setStatus(TransferChequeStatus.getTransferChequeStatusByChequeStatus(listResponse.getStatus()));
                                transferChequeSheet.setType(TransferChequeType.getTransferChequeTypeByChequeType(listResponse.getStatus()));
                            }

                            AppDataSource.getInstance().saveTransferChequeSheet(transferChequeSheet);
                        }
                        // Marking this key done can complete the pending set, which then reruns
                        // the transfer search over the stored sheets.
                        checkRequestStatus("TRANSFER_CHEQUE");
                    }

                    @Override
                    public void onPasswordExpired(Call<TransferChequeListResponse> call, Response<TransferChequeListResponse> response) {
                        checkRequestStatus("TRANSFER_CHEQUE");
                    }

                    @Override
                    public void onRequestFail(Call<TransferChequeListResponse> call, Response<TransferChequeListResponse> response, String failMessage) {
                        checkRequestStatus("TRANSFER_CHEQUE");
                    }

                    @Override
                    public void onRequestTimeOut(Call<TransferChequeListResponse> call, Throwable t) {
                        checkRequestStatus("TRANSFER_CHEQUE");
                    }

                    @Override
                    public void onSessionIdExpired(Call<TransferChequeListResponse> call, Response<TransferChequeListResponse> response) {
                        checkRequestStatus("TRANSFER_CHEQUE");
                    }

                    @Override
                    public void onAuthenticationReject(Call<TransferChequeListResponse> call, Response<TransferChequeListResponse> response) {
                        checkRequestStatus("TRANSFER_CHEQUE");
                    }

                    @Override
                    public void onNullResponse(Call<TransferChequeListResponse> call) {
                        checkRequestStatus("TRANSFER_CHEQUE");
                    }
                });

    }

    private void initStatusPopup() {
        // The popup is created here, inside findViews, so that setListeners and the search methods
        // can use it. It is built with the search edit text and given its background,
        // outside-touch and focus settings.
        chequeStatusPopup = new ChequeStatusPopup(getActivity(), chequeSheetSearchEditText);
        chequeStatusPopup.setBackgroundDrawable(new BitmapDrawable());
        chequeStatusPopup.setOutsideTouchable(true);
        chequeStatusPopup.setFocusable(true);

    }

    private void searchChequeSheet() {
        // Combines the popup's selection query with the trimmed search text, normalised through
        // StringUtil.convertToEnglishNumbers, and hands both to the issued page. Nothing happens
        // if that page's listener is null.
        final String filterStatusText = chequeStatusPopup.getSelectionQuery();
        final String searchText = StringUtil.convertToEnglishNumbers(chequeSheetSearchEditText.getText().toString().trim());
        final ChequeBookManagementListener chequeBookManagementListener = adapter.getChequeBookManagementListener();
        if (chequeBookManagementListener != null)
            chequeBookManagementListener.onSearchForCheque(filterStatusText, searchText);
    }

    private void searchTransferChequeSheet() {
        final String filterStatusText = chequeStatusPopup.getSelectionQuery();
        // Takes the same inputs as searchChequeSheet and sends them to the transfer page's
        // listener.
        final String searchText = StringUtil.convertToEnglishNumbers(chequeSheetSearchEditText.getText().toString().trim());
        adapter.getTransferChequeManagementListener().onSearchForTransferCheque(filterStatusText, searchText);
    }

    /**
     * Logs in with the username and password carried by the base builder, the stored phone number
     * and the cif. Only the success callback is overridden here.
     */
    private void sendLoginRequest(BaseRequest.Builder baseRequestBuilder) {
        startProgressRefreshIcon();
        LoginRequest.Builder builder = new LoginRequest.Builder();
        builder.username(baseRequestBuilder.getUsername())
                .password(baseRequestBuilder.getPassword())
                .mobileNumber(SettingManager.getInstance().getPhoneNumber())
                .cif(AuthenticationManager.getInstance().getCif());
        LoginRequest loginRequest = builder.build();

        ServiceGenerator.getInstance().createService(UserService.class)
                .login(loginRequest)
                .enqueue(new AppCallback<LoginResponse>(getBaseActivity(), "login") {
                    @Override
                    public void onRequestSuccess(Call<LoginResponse> call, Response<LoginResponse> response) {
                        if (!isAdded()) {
                            finishProgress();
                            return;
                        }

                        // The profile is updated from the login response, then a refresh
                        // authentication starts. It returns through onAuthenticationComplete to
                        // load the checked tab's list.
                        AccountAndContactFragment.updateUserProfile(response.body());
                        finishProgress();
                        AuthenticationManager.getInstance().generalAuthentication(ChequeManagementFragment.this, CHEQUE_REFRESH_REQUEST, true);
                    }

                    @Override
                    public void onPasswordExpired(Call<LoginResponse> call, Response<LoginResponse> response) {
                        super.onPasswordExpired(call, response);
                        finishProgress();
                    }

                    @Override
                    public void onRequestFail(Call<LoginResponse> call, Response<LoginResponse> response, String failMessage) {
                        super.onRequestFail(call, response, failMessage);
                        finishProgress();
                    }

                    @Override
                    public void onRequestTimeOut(Call<LoginResponse> call, Throwable t) {
                        super.onRequestTimeOut(call, t);
                        finishProgress();
                    }

                    @Override
                    public void onSessionIdExpired(Call<LoginResponse> call, Response<LoginResponse> response) {
                        super.onSessionIdExpired(call, response);
                        finishProgress();
                    }

                    @Override
                    public void onAuthenticationReject(Call<LoginResponse> call, Response<LoginResponse> response) {
                        super.onAuthenticationReject(call, response);
                        finishProgress();
                    }

                    @Override
                    public void onNullResponse(Call<LoginResponse> call) {
                        super.onNullResponse(call);
                        finishProgress();
                    }
                });

    }

    //hint search cheque sheets
    private void setSearchHint() {
        // The hint follows the checked radio button, so on a page change it has to run after
        // changeCheckSwitch.
        if (radioIssuedCheques.isChecked()) {
            chequeSheetSearchEditText.setHint(getString(R.string.search_cheque_sheets));
        } else if (radioTransferCheques.isChecked()) {
            chequeSheetSearchEditText.setHint(getString(R.string.search_transfer_cheque_sheets));
        }
    }

    //set viewpager
    private void setupViewPager(ViewPager viewPager) {
        viewPager.setAdapter(adapter);
        // Opens on page 1, the issued cheques page, which matches the mapping in
        // changeCheckSwitch.
        viewPager.setCurrentItem(1);
    }
}
