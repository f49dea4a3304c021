/*
 * Singleton through which screens read and write the app's Sugar ORM tables: accounts, people and
 * their accounts, transactions, events and loans, cheques, statements, institutes, tips, error
 * texts, the owner-name cache, issuance cards, kala cards and wallets. Queries use Sugar's API
 * (find, listAll, Select with Condition) with values passed as arguments; sums and rankings are
 * computed over the rows read.
 */
package com.lannedor.mbank;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.util.Pair;

import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.adapter.DestinationTypeChooserItem;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.Cache;
import com.lannedor.mbank.databaseModel.ChequeBookList;
import com.lannedor.mbank.databaseModel.ChequeSheet;
import com.lannedor.mbank.databaseModel.DbWallet;
import com.lannedor.mbank.databaseModel.DestinationTypeDescription;
import com.lannedor.mbank.databaseModel.Error;
import com.lannedor.mbank.databaseModel.ErrorCause;
import com.lannedor.mbank.databaseModel.ErrorSolution;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.InquiryBillHistory;
import com.lannedor.mbank.databaseModel.Institute;
import com.lannedor.mbank.databaseModel.IssuanceCard;
import com.lannedor.mbank.databaseModel.KalaCard;
import com.lannedor.mbank.databaseModel.Loan;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.lannedor.mbank.databaseModel.Statement;
import com.lannedor.mbank.databaseModel.Tip;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.databaseModel.TransferChequeSheet;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.model.TipModels;
import com.lannedor.mbank.model.TopTransferContact;
import com.lannedor.mbank.util.manager.SMSBill;
import com.orm.SugarDb;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps no rows in memory; every getter queries the database again, so it sees the latest saves.
 * Only getDatabase is synchronized.
 */
public class AppDataSource {

    /**
     * Seed data read by addDestinationTypeDescription and addErrorData, bundled as assets.
     */
    static final String DESTINATION_TYPES_ASSET = "info/destination_types.json";
    static final String ERRORS_ASSET = "info/errors.json";
    /**
     * Transaction type ids as stored in TransactionHistory: transfers() counts both 1 and 11 as
     * transfers, and lastBillPayment searches only type 3.
     */
    private static final int TRANSFER_TYPE_ID = 1;
    private static final int INTERNAL_TRANSFER_TYPE_ID = 11;
    private static final int BILL_TYPE_ID = 3;
    /**
     * Rows per page in getTransactionsListByPeopleId: page 2 asks SQLite for "40,20", that is 20
     * rows after skipping 40.
     */
    private static final int PEOPLE_PAGE_SIZE = 20;

    /**
     * Created eagerly when the class loads, so getInstance never races and always returns this
     * object.
     */
    public static final AppDataSource instance = new AppDataSource();
    private SugarDb sugarDb;

    private AppDataSource() {
    }

    public static AppDataSource getInstance() {
        return instance;
    }

    /**
     * A connection to the app database file.
     */
    public synchronized SQLiteDatabase getDatabase() {
        // Built lazily on the first call; MBankApplication.appContext must already be set by then.
        // The lock keeps two threads from creating two SugarDb objects.
        if (sugarDb == null) {
            sugarDb = new SugarDb(MBankApplication.appContext);
        }
        return sugarDb.getDB();
    }

    // seed data

    public void addDestinationTypeDescription(Context context) {
        JSONArray items = readAssetArray(context, DESTINATION_TYPES_ASSET);
        // A missing or unparsable asset returns before deleteAll, so the old rows stay in place.
        if (items == null) return;
        SugarRecord.deleteAll(DestinationTypeDescription.class);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Entries that are not JSON objects are skipped and do not stop the loop.
            if (item == null) continue;
            DestinationTypeDescription description = new DestinationTypeDescription();
            description.setCode(item.optInt("code"));
            // Without destinationOrder the entry's index is used, so such entries keep their file
            // order; for example, the third entry gets 2.
            description.setDestinationOrder(item.optInt("destinationOrder", i));
            // The optInt and optLong calls give 0, and optString gives "", for a missing key, so
            // no field is ever left unset.
            description.setDestinationType(item.optInt("destinationType"));
            description.setDestinationTypeName(item.optString("destinationTypeName"));
            description.setDestinationTypeDescription(item.optString("destinationTypeDescription"));
            description.setSourceType(item.optInt("sourceType"));
            description.setSourceTypeName(item.optString("sourceTypeName"));
            description.setFloor(item.optLong("floor"));
            description.setCeiling(item.optLong("ceiling"));
            description.save();
        }
    }

    /**
     * Each asset entry: errorCode, description, and optional causes and solutions text arrays.
     */
    public void addErrorData() {
        // Reads through the application context, so it needs no caller context but needs
        // appContext to be set.
        JSONArray items = readAssetArray(MBankApplication.appContext, ERRORS_ASSET);
        if (items == null) return;
        // The three tables are cleared together so that causes and solutions never outlive the
        // error they belong to.
        SugarRecord.deleteAll(Error.class);
        SugarRecord.deleteAll(ErrorCause.class);
        SugarRecord.deleteAll(ErrorSolution.class);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) continue;
            // Rows in the three tables are linked only by this code, not by row ids; getCauses and
            // getSolutions query by it.
            int code = item.optInt("errorCode");
            Error error = new Error();
            error.setErrorCode(code);
            error.setDescription(item.optString("description"));
            error.save();
            JSONArray causes = item.optJSONArray("causes");
            // The null check in the loop condition makes a missing causes array add no rows.
            for (int c = 0; causes != null && c < causes.length(); c++) {
                ErrorCause cause = new ErrorCause();
                cause.setErrorCode(code);
                cause.setDescription(causes.optString(c));
                cause.save();
            }
            JSONArray solutions = item.optJSONArray("solutions");
            for (int s = 0; solutions != null && s < solutions.length(); s++) {
                ErrorSolution solution = new ErrorSolution();
                solution.setErrorCode(code);
                solution.setDescription(solutions.optString(s));
                solution.save();
            }
        }
    }

    private JSONArray readAssetArray(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            // Reads once into a buffer sized by available(); any IOException or JSONException is
            // logged and gives null.
            byte[] buffer = new byte[in.available()];
            int read = in.read(buffer);
            // Math.max turns a -1 end-of-stream result into an empty string, and an empty text
            // fails JSONArray parsing, so the method returns null.
            return new JSONArray(new String(buffer, 0, Math.max(read, 0), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            AppLog.logD(e);
            return null;
        }
    }

    public String getErrorDescription(int errorCode) {
        List<Error> errors = SugarRecord.find(Error.class, Error.ERROR_CODE_COLUMN + "=?", String.valueOf(errorCode));
        // Gives null for an unknown code; when several rows share a code, the first one returned
        // wins.
        return errors.isEmpty() ? null : errors.get(0).getDescription();
    }

    public List<ErrorCause> getCauses(int errorCode) {
        return SugarRecord.find(ErrorCause.class, ErrorCause.ERROR_CODE_COLUMN + "=?", String.valueOf(errorCode));
    }

    public List<ErrorSolution> getSolutions(int errorCode) {
        return SugarRecord.find(ErrorSolution.class, ErrorSolution.ERROR_CODE_COLUMN + "=?", String.valueOf(errorCode));
    }

    /**
     * The destination types the bank offers for a source type, in their order, each as a
     * chooser item; every offered type is enabled.
     */
    public List<DestinationTypeChooserItem> getPossibleDestinations(String sourceType) {
        List<DestinationTypeChooserItem> items = new ArrayList<>();
        // Sugar maps the fields sourceTypeName and destinationOrder to these upper-snake column
        // names; the match is exact, and an unknown source type gives an empty list.
        for (DestinationTypeDescription description : Select.from(DestinationTypeDescription.class)
                .where(Condition.prop("SOURCE_TYPE_NAME").eq(sourceType))
                .orderBy("DESTINATION_ORDER ASC")
                .list()) {
            items.add(new DestinationTypeChooserItem(description, true));
        }
        return items;
    }

    // tips

    /**
     * Stores tips the server sent; each keeps the server's id.
     */
    public void addTips(List<TipModels> tipModels) {
        if (tipModels == null) return;
        for (TipModels model : tipModels) {
            Tip tip = new Tip();
            // Because the ids come from the server, getLastTipId reports the highest server id
            // already stored.
            tip.setId(model.getId());
            tip.setTitle(model.getTitle());
            tip.setDescription(model.getContent());
            // Every stored tip starts as not got-it, so getUnGotItTips can return it.
            tip.setGotIt(false);
            tip.save();
        }
    }

    /**
     * Highest stored tip id, 0 without tips.
     */
    public long getLastTipId() {
        Tip last = Select.from(Tip.class).orderBy("ID DESC").first();
        // An empty table, or a row without an id, gives 0.
        return last == null || last.getId() == null ? 0L : last.getId();
    }

    public void changeGotIt(Long id) {
        // A null id or an id with no stored tip changes nothing.
        if (id == null) return;
        Tip tip = SugarRecord.findById(Tip.class, id);
        if (tip != null) {
            tip.setGotIt(true);
            tip.save();
        }
    }

    /**
     * Up to count tips not yet marked got-it, in random order.
     */
    public ArrayList<Tip> getUnGotItTips(int count) {
        // The boolean is stored as an integer, so 0 selects tips not yet marked. The rows are
        // copied because shuffle needs a mutable list.
        List<Tip> tips = new ArrayList<>(Select.from(Tip.class).where(Condition.prop("GOT_IT").eq(0)).list());
        Collections.shuffle(tips);
        // With 5 tips and a count of 3, three random tips are returned; a count above the total
        // returns all of them. The subList is copied so the result is not a view. A negative count
        // makes subList throw.
        return new ArrayList<>(tips.subList(0, Math.min(count, tips.size())));
    }

    // institutes

    public void addInstitutes(List<Institute> institutes) {
        // saveInTx writes the whole list in one transaction; a null list is ignored.
        if (institutes != null) SugarRecord.saveInTx(institutes);
    }

    public List<Institute> getAllInstitutes() {
        return SugarRecord.listAll(Institute.class);
    }

    // owner cache

    public void addToCache(String ownerName, String number, AccountType accountType) {
        // A Shetab card is cached as CARD, so both card kinds share one type value.
        String type = accountType == AccountType.CARD_SHETAB ? AccountType.CARD.name() : accountType.name();
        // Deleting before the insert keeps at most one cache row per number; a new owner replaces
        // the old one.
        SugarRecord.deleteAll(Cache.class, "`number`=?", number);
        Cache.newBuilder().number(number).owner(ownerName).type(type).build().save();
    }

    public String getOwnerNameFromCacheTable(String number) {
        List<Cache> caches = SugarRecord.find(Cache.class, "`number`=?", number);
        // Gives null when nothing is cached for the number.
        return caches.isEmpty() ? null : caches.get(0).getOwner();
    }

    /**
     * The cached owner as (-1, name): the owner is known but is nobody in the contacts.
     */
    public Pair<Long, String> getOwnerFromCacheTable(String number) {
        String owner = getOwnerNameFromCacheTable(number);
        // An empty cached name counts as no entry and gives null.
        return owner == null || owner.isEmpty() ? null : new Pair<>(-1L, owner);
    }

    // accounts and cards

    public List<AccountCard> getAllAccountCard() {
        return Select.from(AccountCard.class).orderBy(AccountCard.ACCOUNT_ORDER_COLUMN + " ASC").list();
    }

    /**
     * The order a newly added account gets: one after the highest.
     */
    public int getLastOrder() {
        AccountCard last = Select.from(AccountCard.class).orderBy(AccountCard.ACCOUNT_ORDER_COLUMN + " DESC").first();
        // An empty table gives 1; if the highest order is 4, the new account gets 5.
        return last == null ? 1 : last.getAccountOrder() + 1;
    }

    public String getDepositNumberByPan(String pan) {
        AccountCard card = AccountManager.getInstance().getAccountByPanNum(pan);
        // An empty deposit number is reported as null, so callers only ever see null or a
        // non-empty value.
        return card == null || card.getDepositNumber() == null || card.getDepositNumber().isEmpty() ? null : card.getDepositNumber();
    }

    public String getPanByDepositNumber(String depositNumber) {
        AccountCard card = AccountManager.getInstance().getAccountByDepositNumber(depositNumber);
        return card == null || card.getPan() == null || card.getPan().isEmpty() ? null : card.getPan();
    }

    /**
     * True when the number is a PAN or deposit number of the user's own accounts.
     */
    public boolean isInMySourceSet(String number) {
        if (number == null || number.isEmpty()) return false;
        // Strips the left-to-right mark (U+200E) that may be added around numbers for display, so
        // the lookup compares bare digits.
        String plain = number.replace("\u200E", "");
        return AccountManager.getInstance().getAccountByDepositOrPan(plain) != null;
    }

    public List<IssuanceCard> getAllIssuanceCard() {
        return SugarRecord.listAll(IssuanceCard.class);
    }

    public IssuanceCard getIssuanceCardByByDepositNum(String depositNumber) {
        if (depositNumber == null) return null;
        List<IssuanceCard> cards = SugarRecord.find(IssuanceCard.class, IssuanceCard.DEPOSIT_NUMBER_COLUMN + "=?", depositNumber);
        // When several cards share the deposit number, the last row find returns is used; no order
        // is requested.
        return cards.isEmpty() ? null : cards.get(cards.size() - 1);
    }

    public List<KalaCard> getAllKalaCards() {
        return SugarRecord.listAll(KalaCard.class);
    }

    public List<DbWallet> getAllWallets() {
        return SugarRecord.listAll(DbWallet.class);
    }

    // statements

    public void saveStatement(List<Statement> statements) {
        if (statements != null) SugarRecord.saveInTx(statements);
    }

    public List<Statement> getStatementByAccountId(Long accountId) {
        // Gives the account's statements, newest transaction date first.
        return Select.from(Statement.class)
                .where(Condition.prop(Statement.ACCOUNT_ID_COLUMN).eq(accountId))
                .orderBy(Statement.TRANSACTION_DATE_COLUMN + " DESC")
                .list();
    }

    public void deleteAllAccountStatement(Long accountId) {
        SugarRecord.deleteAll(Statement.class, Statement.ACCOUNT_ID_COLUMN + "=?", String.valueOf(accountId));
    }

    // cheques

    public void saveChequeBookList(ChequeBookList chequeBookList) {
        chequeBookList.save();
    }

    public ChequeBookList getChequeBookListByNumber(String number) {
        List<ChequeBookList> list = SugarRecord.find(ChequeBookList.class, ChequeBookList.NUMBER_COLUMN + "=?", number);
        return list.isEmpty() ? null : list.get(0);
    }

    public void saveChequeSheet(ChequeSheet chequeSheet) {
        chequeSheet.save();
    }

    public ChequeSheet getChequeSheetById(long id) {
        return SugarRecord.findById(ChequeSheet.class, id);
    }

    public ChequeSheet getChequeSheetByNumber(String number) {
        List<ChequeSheet> list = SugarRecord.find(ChequeSheet.class, ChequeSheet.NUMBER_COLUMN + "=?", number);
        return list.isEmpty() ? null : list.get(0);
    }

    public void saveTransferChequeSheet(TransferChequeSheet sheet) {
        sheet.save();
    }

    public TransferChequeSheet getTransferChequeSheetByNumber(String number) {
        List<TransferChequeSheet> list = SugarRecord.find(TransferChequeSheet.class, TransferChequeSheet.NUMBER_COLUMN + "=?", number);
        return list.isEmpty() ? null : list.get(0);
    }

    // events and loans

    public List<Event> getAllEvents() {
        // Sorted by execute date ascending, so the earliest due event comes first.
        return Select.from(Event.class).orderBy(Event.EXECUTE_DATE_COLUMN + " ASC").list();
    }

    public Event getEvent(long id) {
        return SugarRecord.findById(Event.class, id);
    }

    public void saveEvent(Event event) {
        event.save();
    }

    /**
     * Events still to act on: pending or ready to run, due by the end of today.
     */
    public List<Event> getToActionEvents() {
        // Uses the end of today, so an event due at 18:00 is included at 09:00. Such an event can
        // still be PENDING, because updateEventStatus compares with now.
        long endOfToday = com.lannedor.mbank.util.TimeUtil.getEndOfDayMs(System.currentTimeMillis());
        List<Event> result = new ArrayList<>();
        // Filters all events in memory; status and date are checked per row.
        for (Event event : getAllEvents()) {
            TransactionStatus status = event.getTransactionStatus();
            if ((status == TransactionStatus.PENDING || status == TransactionStatus.READY_TO_EXECUTE)
                    && event.getExecuteDate() <= endOfToday) {
                result.add(event);
            }
        }
        return result;
    }

    /**
     * Pending events whose day has come become ready to execute.
     */
    public void updateEventStatus() {
        long now = System.currentTimeMillis();
        for (Event event : Select.from(Event.class)
                .where(Condition.prop(Event.TRANSACTION_STATUS_COLUMN).eq(TransactionStatus.PENDING.name())).list()) {
            // Uses the current time rather than the end of day, so only events already due become
            // ready.
            if (event.getExecuteDate() <= now) {
                event.setTransactionStatus(TransactionStatus.READY_TO_EXECUTE);
                event.save();
            }
        }
    }

    /**
     * Installment events made from the loan with this id.
     */
    public List<Event> getRelatedRegularInstallmentEvents(long loanId) {
        return Select.from(Event.class)
                .where(Condition.prop(Event.REGULAR_EVENT_ID_COLUMN).eq(loanId),
                        Condition.prop(Event.EVENT_TYPE_COLUMN).eq(EventType.INSTALLMENT.name()))
                .orderBy(Event.EXECUTE_DATE_COLUMN + " ASC")
                .list();
    }

    public Loan getLoan(long id) {
        return SugarRecord.findById(Loan.class, id);
    }

    public Loan getLoan(String loanNumber) {
        // Gives null for an unknown loan number; if numbers repeat, the first row wins.
        List<Loan> loans = SugarRecord.find(Loan.class, Loan.LOAN_NUMBER_COLUMN + "=?", loanNumber);
        return loans.isEmpty() ? null : loans.get(0);
    }

    public void saveLoan(Loan loan) {
        loan.save();
    }

    public void deleteLoan(Loan loan) {
        if (loan != null) loan.delete();
    }

    // transactions

    public void saveTransaction(TransactionHistory transactionHistory) {
        transactionHistory.save();
    }

    public List<TransactionHistory> getLast3Transaction() {
        // The three newest transactions by date; Sugar takes the limit as text.
        return Select.from(TransactionHistory.class).orderBy(TransactionHistory.DATE_COLUMN + " DESC").limit("3").list();
    }

    public List<TransactionHistory> getTransactions(long startTime, long endTime) {
        return Select.from(TransactionHistory.class)
                .where(Condition.prop(TransactionHistory.DATE_COLUMN).gt(startTime - 1),
                        Condition.prop(TransactionHistory.DATE_COLUMN).lt(endTime + 1))
                .orderBy(TransactionHistory.DATE_COLUMN + " DESC")
                .list();
    }

    /**
     * Transactions of the range made from the card or the deposit; typeId limits to one type
     * unless it is negative.
     */
    public List<TransactionHistory> getTransactionsByCardDepositNumber(long startTime, long endTime, String pan, String depositNumber, int typeId) {
        List<TransactionHistory> result = new ArrayList<>();
        for (TransactionHistory transaction : getTransactions(startTime, endTime)) {
            // The stored source may carry U+200E display marks, so they are removed before
            // comparing.
            String source = transaction.getSourceNum() == null ? null : transaction.getSourceNum().replace("\u200E", "");
            // A null pan or deposit number never matches, because a non-null source never equals
            // null; either identifier is enough.
            boolean fromAccount = source != null && (source.equals(pan) || source.equals(depositNumber));
            // A negative typeId keeps every type; for example, -1 returns all transactions from
            // the account in the range.
            if (fromAccount && (typeId < 0 || transaction.getTypeId() == typeId)) {
                result.add(transaction);
            }
        }
        return result;
    }

    /**
     * Transactions within minutes of the time, nearest first.
     */
    public ArrayList<TransactionHistory> getTransactionsByTimeRange(long time, int minutes) {
        // Multiplying by a long literal keeps large minute counts from overflowing int; 5 minutes
        // gives a window of 300000 ms on each side.
        long window = minutes * 60_000L;
        ArrayList<TransactionHistory> result = new ArrayList<>(getTransactions(time - window, time + window));
        // Sorts by distance from time; Collections.sort is stable, so equal distances keep the
        // query's newest-first order.
        Collections.sort(result, (a, b) -> Long.compare(Math.abs(a.getDate() - time), Math.abs(b.getDate() - time)));
        return result;
    }

    public boolean isAnyTransactionAfter(long time) {
        // Strictly later: a transaction exactly at time does not count. The same holds, strictly
        // earlier, in isAnyTransactionBefore.
        return Select.from(TransactionHistory.class).where(Condition.prop(TransactionHistory.DATE_COLUMN).gt(time)).count() > 0;
    }

    public boolean isAnyTransactionBefore(long time) {
        return Select.from(TransactionHistory.class).where(Condition.prop(TransactionHistory.DATE_COLUMN).lt(time)).count() > 0;
    }

    /**
     * A page of the person's transactions, newest first; a null page gives all of them.
     */
    public List<TransactionHistory> getTransactionsListByPeopleId(long peopleId, Integer page) {
        Select<TransactionHistory> select = Select.from(TransactionHistory.class)
                .where(Condition.prop(TransactionHistory.PEOPLE_ID_COLUMN).eq(peopleId))
                .orderBy(TransactionHistory.DATE_COLUMN + " DESC");
        if (page != null) {
            // A SQLite "offset,count" limit; a negative page is treated as page 0, and page 1
            // gives "20,20".
            select.limit(Math.max(page, 0) * PEOPLE_PAGE_SIZE + "," + PEOPLE_PAGE_SIZE);
        }
        return select.list();
    }

    /**
     * Income (sum of positive amounts) and expenses (sum of negative amounts, as a positive
     * number) of the person's transactions.
     */
    public kotlin.Pair<Long, Long> getSumOfAmountByPeopleId(long peopleId) {
        long income = 0, expenses = 0;
        for (TransactionHistory transaction : SugarRecord.find(TransactionHistory.class,
                TransactionHistory.PEOPLE_ID_COLUMN + "=?", String.valueOf(peopleId))) {
            // A zero amount falls into the else branch but subtracts nothing. Amounts 300, -500
            // and 200 give (500, 500).
            if (transaction.getAmount() > 0) income += transaction.getAmount();
            else expenses -= transaction.getAmount();
        }
        return new kotlin.Pair<>(income, expenses);
    }

    /**
     * Id and date of the newest bill payment for the bill's id, or null.
     */
    public Pair<String, Long> getLastPayedBillTransactionIdByBillId(SMSBill smsBill) {
        if (smsBill == null || smsBill.getBillCode() == null) return null;
        // Bill codes are trimmed here and on the stored side, so surrounding spaces never stop a
        // match.
        return lastBillPayment(smsBill.getBillCode().trim(), null);
    }

    public Pair<String, Long> getLastPayedBillTransactionIdByBillIdAndPayId(String billId, String payId) {
        if (billId == null) return null;
        return lastBillPayment(billId.trim(), payId == null ? null : payId.trim());
    }

    private Pair<String, Long> lastBillPayment(String billId, String payId) {
        // The LIKE on the data column narrows the rows to those containing the id; the exact
        // checks below decide the match.
        List<TransactionHistory> bills = Select.from(TransactionHistory.class)
                .where(Condition.prop(TransactionHistory.TYPE_ID_COLUMN).eq(BILL_TYPE_ID),
                        Condition.prop(TransactionHistory.DATA_COLUMN).like("%" + billId + "%"))
                .orderBy(TransactionHistory.DATE_COLUMN + " DESC")
                .list();
        for (TransactionHistory bill : bills) {
            // Rejects rows where the id appears only inside a longer value, for example 123 inside
            // 41234.
            if (!billId.equals(trimmed(bill.getBillId()))) continue;
            // A null payId accepts any payment id; otherwise it must match after trimming.
            if (payId != null && !payId.equals(trimmed(bill.getPaymentId()))) continue;
            // Rows are newest first, so the first exact match is the latest payment.
            return new Pair<>(String.valueOf(bill.getId()), bill.getDate());
        }
        return null;
    }

    private static String trimmed(String text) {
        return text == null ? null : text.trim();
    }

    public boolean isBillsHistoryExist(String inquiryNumber) {
        if (inquiryNumber == null) return false;
        return SugarRecord.count(InquiryBillHistory.class, InquiryBillHistory.INQUIRYNUMBER_COLUMN + "=?", new String[]{inquiryNumber}) > 0;
    }

    // people

    public People getPeople(Long id) {
        // A null id gives null without a query.
        return id == null ? null : SugarRecord.findById(People.class, id);
    }

    public List<PeopleEntities> getPeopleAccounts(long peopleId) {
        return SugarRecord.find(PeopleEntities.class, PeopleEntities.PEOPLE_ID_COLUMN + "=?", String.valueOf(peopleId));
    }

    public void deletePeople(People people) {
        if (people != null) people.delete();
    }

    public void deletePeopleAccounts(Long peopleId) {
        SugarRecord.deleteAll(PeopleEntities.class, PeopleEntities.PEOPLE_ID_COLUMN + "=?", String.valueOf(peopleId));
    }

    /**
     * The person's transactions stay but no longer point at them.
     */
    public void deletePeopleFromHistory(Long peopleId) {
        List<TransactionHistory> transactions = SugarRecord.find(TransactionHistory.class,
                TransactionHistory.PEOPLE_ID_COLUMN + "=?", String.valueOf(peopleId));
        for (TransactionHistory transaction : transactions) {
            // -1 is the value that marks a transaction with no person;
            // updateRelatedTransactionAfterAddingPeopleInContactsAndCloud uses it too.
            transaction.setPeopleId(-1);
        }
        // All changed rows are written in one transaction.
        SugarRecord.saveInTx(transactions);
    }

    /**
     * All people sorted by name in Persian order.
     */
    public List<People> getAllContactSorted() {
        List<People> people = new ArrayList<>(SugarRecord.listAll(People.class));
        // Sorts by People's own compareTo on a copy, so the list from listAll is not reordered in
        // place.
        Collections.sort(people);
        return people;
    }

    public List<People> getAllFavoritePeople() {
        // Favourites are ordered by when they were marked, earliest first;
        // UpdatePeoplesFavoritesList sets these times to reproduce the order it is given.
        return Select.from(People.class)
                .where(Condition.prop(People.FAVORITE_COLUMN).eq(1))
                .orderBy(People.FAVORITE_CHANGE_TIME_COLUMN + " ASC")
                .list();
    }

    public Boolean updateFavoritePeople(long peopleId, boolean isFavorite) {
        People people = SugarRecord.findById(People.class, peopleId);
        // Returns false, and saves nothing, for an unknown id.
        if (people == null) return false;
        people.setFavorite(isFavorite);
        people.setFavoriteChangeTime(System.currentTimeMillis());
        people.save();
        return true;
    }

    /**
     * Makes the given people the favourites, in the given order; everyone else is no longer one.
     */
    public void UpdatePeoplesFavoritesList(List<People> favorites) {
        Set<Long> ids = new HashSet<>();
        Map<Long, Integer> order = new HashMap<>();
        if (favorites != null) {
            for (int i = 0; i < favorites.size(); i++) {
                Long id = favorites.get(i).getId();
                if (id != null) {
                    ids.add(id);
                    // If a person appears twice in the list, the later position wins; people with
                    // a null id are left out.
                    order.put(id, i);
                }
            }
        }
        long now = System.currentTimeMillis();
        List<People> all = SugarRecord.listAll(People.class);
        for (People people : all) {
            boolean favorite = ids.contains(people.getId());
            if (favorite) {
                // now plus the list index gives 0, 1, 2 ms steps, so getAllFavoritePeople returns
                // the given order. People who are no longer favourites keep their old time.
                people.setFavoriteChangeTime(now + order.get(people.getId()));
            }
            people.setFavorite(favorite);
        }
        // Every person is written again, favourite or not, in one transaction.
        SugarRecord.saveInTx(all);
    }

    public Boolean updateContactId(long peopleId, long contactId) {
        People people = SugarRecord.findById(People.class, peopleId);
        if (people == null) return false;
        people.setContactId(contactId);
        people.save();
        return true;
    }

    /**
     * Display name of the device contact with that id, or null.
     */
    public String getContactName(Long contactId) {
        // Null, zero and negative ids, including the -1 "no person" marker, skip the contacts
        // query.
        if (contactId == null || contactId <= 0) return null;
        // try-with-resources skips a null cursor and closes a real one on every path.
        try (Cursor cursor = MBankApplication.appContext.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.Contacts._ID + "=?",
                new String[]{String.valueOf(contactId)}, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (SecurityException e) {
            AppLog.logD(e);
        }
        return null;
    }

    /**
     * The person who owns the account number (card, deposit or IBAN), or null.
     */
    public People getPeopleByAccount(String number) {
        if (number == null || number.isEmpty()) return null;
        List<PeopleEntities> entities = SugarRecord.find(PeopleEntities.class, PeopleEntities.NUMBER_COLUMN + "=?", number);
        for (PeopleEntities entity : entities) {
            // Several rows may list the same number; the first whose person still exists wins, so
            // rows left by a deleted person are skipped.
            People people = SugarRecord.findById(People.class, entity.getPeopleId());
            if (people != null) return people;
        }
        return null;
    }

    public People getPeopleByPhoneNumber(String phoneNumber) {
        // Phone numbers are stored in the same table as account numbers, so the lookup is the
        // same.
        return getPeopleByAccount(phoneNumber);
    }

    /**
     * (people id, name) of the person who owns the number, or null.
     */
    public Pair<Long, String> getPeopleNameIdByNumber(String number) {
        People people = getPeopleByAccount(number);
        return people == null ? null : new Pair<>(people.getId(), people.getName());
    }

    /**
     * After an account of the person is added (or removed), the transactions to that number get
     * the person's id and name (or lose them).
     */
    public void updateRelatedTransactionAfterAddingPeopleInContactsAndCloud(People people, PeopleEntities entity, boolean isRemoved) {
        if (people == null || entity == null || entity.getNumber() == null) return;
        List<TransactionHistory> transactions = SugarRecord.find(TransactionHistory.class,
                TransactionHistory.TARGET_COLUMN + "=?", entity.getNumber());
        for (TransactionHistory transaction : transactions) {
            if (isRemoved) {
                // On removal, only transactions credited to this person are cleared; those
                // credited to someone else stay as they are.
                if (people.getId() != null && transaction.getPeopleId() == people.getId()) {
                    transaction.setPeopleId(-1);
                    transaction.setPeopleName(null);
                }
            } else {
                // On adding, every transaction to the number is credited to this person, replacing
                // any earlier person; a person without an id gives -1.
                transaction.setPeopleId(people.getId() == null ? -1 : people.getId());
                transaction.setPeopleName(people.getName());
            }
        }
        SugarRecord.saveInTx(transactions);
    }

    /**
     * The person's accounts, most used as a transfer target first.
     */
    public List<PeopleEntities> getTopTransferPeopleEntities(People people) {
        // A person without an id is looked up as -1, which no account row should carry.
        List<PeopleEntities> entities = new ArrayList<>(getPeopleAccounts(people.getId() == null ? -1 : people.getId()));
        Map<String, Integer> counts = new HashMap<>();
        for (TransactionHistory transaction : transfers()) {
            // Counts targets across all transfers, not only those credited to this person.
            if (transaction.getTarget() != null) counts.merge(transaction.getTarget(), 1, Integer::sum);
        }
        // Most used first; numbers never used count 0 and go last. The sort is stable, so ties
        // keep their stored order.
        Collections.sort(entities, (a, b) -> Integer.compare(
                counts.getOrDefault(b.getNumber(), 0), counts.getOrDefault(a.getNumber(), 0)));
        return entities;
    }

    /**
     * The person's row; with no such person (the page opened from outside with none) the "new
     * number" row, as the transfer page shows it.
     */
    public TopTransferContact getTransferContact(long peopleId) {
        People people = SugarRecord.findById(People.class, peopleId);
        if (people == null) {
            // An unsaved placeholder whose id is NEW_NUMBER_ID; it never reaches the table.
            people = new People(MBankApplication.appContext.getString(R.string.res_new), People.EMPTY_PATH_IMAGE, People.NEW_NUMBER_ID);
            people.setId((long) People.NEW_NUMBER_ID);
        }
        return new TopTransferContact(people, true);
    }

    /**
     * People ranked by the number of their transactions of this type.
     */
    public List<TopTransferContact> getTransferContacts(int typeId) {
        Map<Long, Integer> counts = new HashMap<>();
        for (TransactionHistory transaction : Select.from(TransactionHistory.class)
                .where(Condition.prop(TransactionHistory.TYPE_ID_COLUMN).eq(typeId)).list()) {
            // Only transactions credited to a person are counted; -1 and 0 are skipped.
            if (transaction.getPeopleId() > 0) counts.merge(transaction.getPeopleId(), 1, Integer::sum);
        }
        // A minimum of 1 keeps every person counted at least once.
        return ranked(counts, 1);
    }

    /**
     * People with at least minTransfers transfers, most transfers first.
     */
    public List<TopTransferContact> getTransferContactsOldMethod(int minTransfers) {
        Map<Long, Integer> counts = new HashMap<>();
        for (TransactionHistory transaction : transfers()) {
            if (transaction.getPeopleId() > 0) counts.merge(transaction.getPeopleId(), 1, Integer::sum);
        }
        return ranked(counts, minTransfers);
    }

    private List<TransactionHistory> transfers() {
        // Both transfer type ids count, joined with OR.
        return Select.from(TransactionHistory.class)
                .whereOr(Condition.prop(TransactionHistory.TYPE_ID_COLUMN).eq(TRANSFER_TYPE_ID),
                        Condition.prop(TransactionHistory.TYPE_ID_COLUMN).eq(INTERNAL_TRANSFER_TYPE_ID))
                .list();
    }

    private List<TopTransferContact> ranked(Map<Long, Integer> counts, int minCount) {
        List<Map.Entry<Long, Integer>> entries = new ArrayList<>(counts.entrySet());
        // Highest count first; the order of ties follows HashMap iteration and is not fixed.
        Collections.sort(entries, (a, b) -> Integer.compare(b.getValue(), a.getValue()));
        List<TopTransferContact> result = new ArrayList<>();
        for (Map.Entry<Long, Integer> entry : entries) {
            if (entry.getValue() < minCount) continue;
            // People deleted since their transactions were made are skipped, so the result can be
            // shorter than the map.
            People people = SugarRecord.findById(People.class, entry.getKey());
            if (people != null) result.add(new TopTransferContact(people, false));
        }
        return result;
    }
}
