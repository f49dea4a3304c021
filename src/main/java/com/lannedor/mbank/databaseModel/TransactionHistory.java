/*
 * Stores one bank transaction as a Sugar ORM record. Core values live in fixed columns, and the
 * many type-specific extras live in one JSON text column that is read and written through the key
 * constants. Each per-type builder fills the shared TransactionBuilder state, and its build()
 * passes itself to a private constructor that copies the common values first and then its own type
 * id, target and people fields. A new record then goes through completed(), which looks for a
 * stored row with the same statement id, reference number or track id, or with similar values. On
 * a hit it copies this record's values onto that row, deletes this instance and saves the stored
 * row. Otherwise it saves this record as unread, and both paths resolve the people id and name
 * before saving.
 */
package com.lannedor.mbank.databaseModel;

import android.annotation.TargetApi;
import android.text.TextUtils;
import android.util.Pair;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.TransactionTypeManager;
import com.lannedor.mbank.common.flutter.HesabetMethodCallHandler;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.BillType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.model.transaction.TransactionImage;
import com.lannedor.mbank.util.transaction.TransactionUtil;
import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.orm.query.Select;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ordered by date through compareTo, so sorting a list of records puts the oldest transaction
 * first.
 */
public class TransactionHistory extends SugarRecord implements Comparable<TransactionHistory> {

    /**
     * The table and column names are used in the raw SQL of the lookup methods below. Each column
     * name is its field's name in upper snake case, for example typeId becomes TYPE_ID, so
     * renaming a field without its constant breaks those queries.
     */
    public static final String TABLE_NAME = "TRANSACTION_HISTORY";

    public static final String DATA_COLUMN = "DATA";
    public static final String AMOUNT_COLUMN = "AMOUNT";
    public static final String BALANCE_COLUMN = "BALANCE";
    public static final String SWITCH_RESPONSE_RRN_COLUMN = "SWITCH_RESPONSE_RRN";
    public static final String TYPE_ID_COLUMN = "TYPE_ID";
    public static final String DATE_COLUMN = "DATE";
    public static final String PEOPLE_ID_COLUMN = "PEOPLE_ID";
    public static final String TITLE_COLUMN = "TITLE";
    public static final String ID_COLUMN = "ID";
    public static final String NOTIFICATION_ID_COLUMN = "NOTIFICATION_ID";
    public static final String SOURCE_NUM_COLUMN = "SOURCE_NUM";
    public static final String SOURCE_TYPE_COLUMN = "SOURCE_TYPE";
    public static final String NOTE_COLUMN = "NOTE";
    public static final String TARGET_COLUMN = "TARGET";
    public static final String TARGET_NAME_COLUMN = "TARGET_NAME";
    public static final String PEOPLE_NAME_COLUMN = "PEOPLE_NAME";
    public static final String TRACK_ID_COLUMN = "TRACK_ID";
    public static final String TRANSACTION_STATUS_COLUMN = "TRANSACTION_STATUS";
    public static final String UNREAD_COLUMN = "UNREAD";
    public static final String STATEMENT_ID_COLUMN = "STATEMENT_ID";
    public static final String IS_HIDDEN_TOP_CHARGE = "IS_HIDDEN_TOP_CHARGE";
    public static final String CATEGORY_ID_COLUMN = "CATEGORY_ID";
    public static final String STATUS_COLUMN = "STATUS";
    // json key
    public static final String CATEGORY_JSON_KEY = "category";
    /**
     * Each key names an entry inside the data JSON text and is matched exactly, case included.
     * Changing a key makes values already saved under the old spelling unreadable through its
     * getter.
     */
    public static final String CATEGORY_IMAGE_ID_JSON_KEY = "categoryImageId";
    public static final String CATEGORY_CANDIDATE_JSON_KEY = "categoryCandidate";
    public static final String MERCHANT_TYPE_JSON_KEY = "merchantType";
    public static final String TERMINAL_NAME_JSON_KEY = "terminalName";
    public static final String LATITUDE_JSON_KEY = "terminalLatitude";
    public static final String LONGITUDE_JSON_KEY = "terminalLongitude";
    public static final String TERMINAL_IMAGE_ID_JSON_KEY = "terminalImageId";
    public static final String USER_TERMINAL_ID_JSON_KEY = "userTerminalId";
    public static final String PRODUCT_ID_JSON_KEY = "product_id";
    public static final String LOAN_NUMBER_JSON_KEY = "loan_number";
    public static final String LOAN_OWNER_JSON_KEY = "loan_owner";
    public static final String SHOW_SUCCESS_IN_RECEIPT_JSON_KEY = "showSuccessInReceipt";
    public static final String INTERNET_PACKAGE_NAME_JSON_KEY = "internet_package_name";
    public static final String PRODUCT_CATEGORY_ID_JSON_KEY = "productCategoryId";
    public static final String VENDOR_ID_JSON_KEY = "vendor_id";
    public static final String PSP_JSON_KEY = "psp";
    /**
     * Capitalised, unlike the keys around it. getOperator and both charge builders use this exact
     * spelling, so it must stay as written.
     */
    public static final String OPERATOR_JSON_KEY = "Operator";
    public static final String PIN_JSON_KEY = "pin";
    public static final String SERIAL_JSON_KEY = "serial";
    public static final String SOURCE_TYPE_JSON_KEY = "source_type";
    public static final String SUBTITLE_JSON_KEY = "subtitle";
    public static final String TARGET_TYPE_JSON_KEY = "target_type";
    public static final String TERMINAL_ID_JSON_KEY = "terminalId";
    public static final String TRANSACTION_DESCRIPTION_JSON_KEY = "transaction_description";
    /**
     * The LIKE patterns in checkTransactionReferenceNumber and checkTransactionTrackId spell this
     * key out literally rather than using the constant, so a rename here must be repeated there.
     */
    public static final String REFERENCE_NUMBER_JSON_KEY = "reference_number";
    /**
     * Holds a JSON array that Gson has turned into a string, not a nested JSON array, so it is
     * read with getString and then parsed a second time.
     */
    public static final String TAGS_JSON_KEY = "tags";
    public static final String BILL_INQUIRY_NUMBER_JSON_KEY = "bill_inquiry_number";
    public static final String PAYMENT_ID_JSON_KEY = "payment_id";
    /**
     * Holds the BillType ordinal as an integer, as written by BillTransactionBuilder.billType and
     * setBillType.
     */
    public static final String BILL_TYPE_JSON_KEY = "bill_type";
    public static final String BILL_ID_JSON_KEY = "bill_id";
    public static final String REASON_CODE_JSON_KEY = "reason_code";
    public static final String REASON_TITLE_JSON_KEY = "reason_title";
    public static final String OPERATOR_SIM_TYPE_JSON_KEY = "Operator_sim_type";
    public static final String DIRECT_CHARGE_JSON_KEY = "direct_charge";
    public static final String SUPER_CHARGE_JSON_KEY = "super_charge";
    public static final String IS_AMAZING_JSON_KEY = "is_amazing";
    public static final String INTERNET_TRAFFIC_JSON_KEY = "internet_traffic";
    public static final String ASK_FOR_APPROVE_JSON_KEY = "askForApprove";
    public static final String ATM_BANK_NAME_JSON_KEY = "atmBankName";
    public static final String CHARITY_IMAGE_URL_JSON_KEY = "charity_image_url";
    public static final String SOURCE_NAME_JSON_KEY = "source_name";
    public static final String PAYBOOM_TRACK_ID_JSON_KEY = "payboom_track_id";
    public static final String PAYBOOM_PEOPLE_NAME_JSON_KEY = "payboom_people_name";
    public static final String PAYBOOM_PEOPLE_MOBILE_JSON_KEY = "payboom_people_mobile";
    public static final String PAYBOOM_STORE_NAME_JSON_KEY = "payboom_store_name";
    public static final String PAYBOOM_STORE_IMAGE_URL_JSON_KEY = "payboom_store_image_url";
    public static final String PAYBOOM_PAYMENT_FAIL_REASON_JSON_KEY = "payboom_payment_fail_reason";
    public static final String GIFT_OCCASIONAL_TITLE_JSON_KEY = "gift_occasional_title";
    public static final String GIFT_PAYMENT_FAIL_REASON_JSON_KEY = "gift_payment_fail_reason";


    /**
     * Each builder sets its own default: 1 or 11 for transfers, 2 for charge, 3 for bills, 9 for
     * withdrawals, 10 for deposits, among others. merge and mergePeople branch on 1, 3, 9 and 10.
     */
    private int typeId;
    /**
     * Amount and balance feed getUuid and the similarity check, and both id lookups also require
     * an equal amount.
     */
    private long amount;
    private long balance;
    /**
     * merge overwrites the stored value whenever this one is non-empty.
     */
    private String switchResponseRrn;
    /**
     * Kept in milliseconds: the lookups add and subtract 604800000 for a week either side, and
     * getUuid divides by 60000 to count whole minutes.
     */
    private long date;
    /**
     * merge treats 0 as unresolved. The charity, PayBoom and gift constructors set -1, which
     * isNewPeople reports as new. -2 is the value isSelfPeople tests. Other values come from
     * builders or the people lookups.
     */
    private long peopleId;
    /**
     * merge treats both 0 and -1 as unset and fills them from the incoming record.
     */
    private long notificationId;

    private String sourceNum;
    /**
     * see {@link AccountType}
     */
    private Integer sourceType;
    /**
     * JSON text for every property backed by a *_JSON_KEY constant. It is null on records made
     * with the no-argument constructor until something sets it, and getData treats that as an
     * empty object.
     */
    private String data;
    /**
     * Each builder fills this from TransactionTypeManager for its default type id. merge replaces
     * it together with the type when it upgrades a withdraw or bill record.
     */
    private String title;

    private String note;

    private String target;

    private String targetName;

    private String peopleName;

    /**
     * Besides its own column, the track id is searched against other rows' TRACK_ID column and
     * their reference_number entry.
     */
    private String trackId;
    private TransactionStatus status;
    /**
     * completed() sets this to true only when no stored record matches and this one is saved on
     * its own.
     */
    private boolean unread = false;
    private boolean sent;
    private long sentTime;
    private String isHiddenTopCharge;
    /**
     * The strongest key in completed(): a stored row with an equal statement id is merged without
     * any date or amount check.
     */
    private String statementId;

    /**
     * merge copies this onto the stored record only when it is non-zero, so an incoming 0 keeps a
     * stored category id.
     */
    private int categoryId;
    /**
     * Gson JSON text of a TransactionImage array. setImages(null) stores the text null, which
     * getImages reads back as null.
     */
    private String images;

    /**
     * Sugar ORM creates instances through this constructor when loading rows. Built this way, data
     * stays null and every number is 0.
     */
    public TransactionHistory() {
    }

    /**
     * The cast selects the TransactionBuilder overload. Without it, overload resolution picks this
     * same constructor and the call would not compile. The other subtype constructors below use
     * the same cast for the same reason.
     */
    private TransactionHistory(TransferTransactionBuilder transactionBuilder) {
        this((TransactionBuilder) transactionBuilder);
        this.setTypeId(transactionBuilder.typeId);
        this.setPeopleId(transactionBuilder.peopleId);
        this.setTarget(transactionBuilder.targetNum);
        this.setTargetName(transactionBuilder.targetName);
        this.setPeopleName(transactionBuilder.peopleName);
        // Only the transfer path clears the contacts cached by HesabetMethodCallHandler, and it
        // does so on every transfer record built.
        HesabetMethodCallHandler.clearCachedContacts();
    }

    /**
     * Bill records copy no people id, so it stays 0 and merge may later fill it from a matching
     * record.
     */
    private TransactionHistory(BillTransactionBuilder billTransactionBuilder) {
        this((TransactionBuilder) billTransactionBuilder);
        this.setTypeId(billTransactionBuilder.typeId);
        this.setTarget(billTransactionBuilder.target);
        this.setTargetName(billTransactionBuilder.targetName);
    }

    /**
     * The charge builder keeps the phone number in destPhoneNumber, and it becomes the record's
     * target.
     */
    private TransactionHistory(ChargeTransactionBuilder chargeTransactionBuilder) {
        this((TransactionBuilder) chargeTransactionBuilder);
        this.setTypeId(chargeTransactionBuilder.typeId);
        this.setPeopleId(chargeTransactionBuilder.peopleId);
        this.setTarget(chargeTransactionBuilder.destPhoneNumber);
        this.setTargetName(chargeTransactionBuilder.targetName);
    }

    /**
     * Same fields as the charge constructor. The PIN builder's typeId and destPhoneNumber are
     * copied the same way.
     */
    private TransactionHistory(ChargePinTransactionBuilder chargePinTransactionBuilder) {
        this((TransactionBuilder) chargePinTransactionBuilder);
        this.setTypeId(chargePinTransactionBuilder.typeId);
        this.setPeopleId(chargePinTransactionBuilder.peopleId);
        this.setTarget(chargePinTransactionBuilder.destPhoneNumber);
        this.setTargetName(chargePinTransactionBuilder.targetName);
    }

    /**
     * Only the type id is added here. Loan number, loan owner and target type reach the record
     * through the data JSON that the base constructor copies.
     */
    private TransactionHistory(LoanTransactionBuilder loanTransactionBuilder) {
        this((TransactionBuilder) loanTransactionBuilder);
        this.setTypeId(loanTransactionBuilder.typeId);
    }

    private TransactionHistory(InternetChargeTransactionBuilder internetChargeTransactionBuilder) {
        this((TransactionBuilder) internetChargeTransactionBuilder);
        this.setTypeId(internetChargeTransactionBuilder.typeId);
        this.setPeopleId(internetChargeTransactionBuilder.peopleId);
        this.setTarget(internetChargeTransactionBuilder.target);
        this.setTargetName(internetChargeTransactionBuilder.targetName);
    }

    /**
     * PSP, terminal and merchant values are written into data after the base constructor has set
     * it, so they are added to that JSON object rather than being replaced by it. Only shop
     * records copy the builder's psp and terminal fields.
     */
    private TransactionHistory(ShopTransactionBuilder shopTransactionBuilder) {
        this((TransactionBuilder) shopTransactionBuilder);
        this.setTypeId(shopTransactionBuilder.typeId);
        this.setPeopleId(shopTransactionBuilder.peopleId);
        this.setTarget(shopTransactionBuilder.target);
        this.setTargetName(shopTransactionBuilder.targetName);
        this.setPsp(shopTransactionBuilder.psp);
        this.setTerminalId(shopTransactionBuilder.terminalId);
        // The builder's userTerminalId defaults to 0, so a shop record always stores the key, and
        // getUserTerminalId returns 0, not -1, when no id was given.
        this.setUserTerminalId(shopTransactionBuilder.userTerminalId);
        this.setTerminalName(shopTransactionBuilder.terminalName);
        this.setTerminalName(shopTransactionBuilder.terminalName);
        this.setTerminalImageId(shopTransactionBuilder.terminalImageId);
        this.setMerchantType(shopTransactionBuilder.merchantType);
    }

    /**
     * The bank name is kept on this builder and written into data here, whereas
     * AtmTransactionBuilder writes it into its data at once.
     */
    private TransactionHistory(WithdrawTransactionBuilder withdrawTransactionBuilder) {
        this((TransactionBuilder) withdrawTransactionBuilder);
        this.setTypeId(withdrawTransactionBuilder.typeId);
        this.setPeopleId(withdrawTransactionBuilder.peopleId);
        this.setTarget(withdrawTransactionBuilder.target);
        this.setTargetName(withdrawTransactionBuilder.targetName);
        this.setAtmBankName(withdrawTransactionBuilder.atmBankName);
    }

    /**
     * Fee records carry a target and people id like transfers, and their description is already in
     * data through the builder's override.
     */
    private TransactionHistory(FeeTransactionBuilder feeTransactionBuilder) {
        this((TransactionBuilder) feeTransactionBuilder);
        this.setTypeId(feeTransactionBuilder.typeId);
        this.setPeopleId(feeTransactionBuilder.peopleId);
        this.setTarget(feeTransactionBuilder.target);
        this.setTargetName(feeTransactionBuilder.targetName);
    }

    /**
     * ATM records set only the type id; bank name and description arrive inside data.
     */
    private TransactionHistory(AtmTransactionBuilder atmTransactionBuilder) {
        this((TransactionBuilder) atmTransactionBuilder);
        this.setTypeId(atmTransactionBuilder.typeId);
    }

    /**
     * Deposit records are type 10. mergePeople resolves them by source number, and merge may
     * replace their stored source number.
     */
    private TransactionHistory(DepositTransactionBuilder depositTransactionBuilder) {
        this((TransactionBuilder) depositTransactionBuilder);
        this.setTypeId(depositTransactionBuilder.typeId);
        this.setPeopleId(depositTransactionBuilder.peopleId);
        this.setTarget(depositTransactionBuilder.target);
        this.setTargetName(depositTransactionBuilder.targetName);
    }

    /**
     * Charity records get people id -1, so isNewPeople is true for them. Because their type is 4,
     * mergePeople acts on them only when a target type of IBAN is present.
     */
    private TransactionHistory(CharityTransactionBuilder charityTransactionBuilder) {
        this((TransactionBuilder) charityTransactionBuilder);
        this.setPeopleId(-1L);
        this.setTypeId(charityTransactionBuilder.typeId);
        this.setTarget(charityTransactionBuilder.target);
        this.setTargetName(charityTransactionBuilder.targetName);
    }

    /**
     * No target is copied. The PayBoom person and store details live only in the data JSON.
     */
    private TransactionHistory(PayBoomTransactionBuilder payBoomTransactionBuilder) {
        this((TransactionBuilder) payBoomTransactionBuilder);
        this.setPeopleId(-1L);
        this.setTypeId(payBoomTransactionBuilder.typeId);
        this.setTargetName(payBoomTransactionBuilder.targetName);
    }

    /**
     * Uses -1 as the people id, as the charity and PayBoom constructors do, and copies only the
     * target name.
     */
    private TransactionHistory(GiftTransactionBuilder giftTransactionBuilder) {
        this((TransactionBuilder) giftTransactionBuilder);
        this.setPeopleId(-1L);
        this.setTypeId(giftTransactionBuilder.typeId);
        this.setTargetName(giftTransactionBuilder.targetName);
    }

    /**
     * setData must run before setLatitude and setLongitude. Those two parse this.data, add their
     * key and write it back, so running them first would let setData overwrite their result.
     */
    private TransactionHistory(TransactionBuilder builder) {
        this.setData(builder.data);
        // The builder's Long values unbox here. They start at 0, so an unset amount, balance or
        // date becomes 0, but a null passed explicitly to amount, balance or date throws
        // NullPointerException at this point.
        this.setAmount(builder.amount);
        this.setBalance(builder.balance);
        this.setSwitchResponseRrn(builder.switchResponseRrn);
        this.setDate(builder.date);
        this.setSourceNum(builder.source);
        this.setSourceType(builder.sourceType);
        this.setTitle(builder.title);
        this.setNote(builder.note);
        this.setTrackId(builder.trackId);
        this.setStatus(builder.status);
        this.setNotificationId(builder.notificationId);
        this.setUnread(builder.unread);
        // A null coordinate is put as null, which org.json treats as removing the key, so
        // getLatitude then returns null for this record.
        this.setLatitude(builder.latitude);
        this.setLongitude(builder.longitude);
        this.setCategoryId(builder.categoryId);
        this.setCategory(builder.category);
        this.setCategoryImageId(builder.categoryImageId);
        this.setStatementId(builder.statementId);
        // images defaults to null in the builder, so records built without images store the text
        // null.
        this.setImages(builder.images);
    }

    /**
     * Parses and re-serialises data. Text that does not parse as JSON yields the text of an empty
     * object instead of throwing.
     */
    public String getDataString() {
        try {
            return new JSONObject(data).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject().toString();
        }
    }

    /**
     * Returns a fresh object on each call, so edits to it reach the record only through setData.
     * Every JSON-backed setter below follows this parse, change and setData pattern, re-encoding
     * the whole text each time. Null or unparsable data gives an empty object.
     */
    public JSONObject getData() {
        try {
            if (data != null)
                return new JSONObject(data);
            return new JSONObject();
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Stores the object's text, not the object, so later changes to the passed JSONObject are not
     * seen by the record.
     */
    public void setData(JSONObject data) {
        this.data = data.toString();
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getBalance() {
        return balance;
    }

    /**
     * Joins the public key's hash, balance, amount and the date in whole minutes, with no
     * separators. Example: a key hash of 42, balance 500, amount 100 and date 125000 ms give "42",
     * "500", "100" and "2", so the result is 425001002. Records with the same balance and amount
     * in the same minute under the same key produce the same value.
     */
    public String getUuid() {
        return Integer.toString(SettingManager.getInstance().getPublicKey().hashCode())
                + balance
                + amount
                + (date / 60000);
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public String getSwitchResponseRrn() {
        return switchResponseRrn;
    }

    public void setSwitchResponseRrn(String switchResponseRrn) {
        this.switchResponseRrn = switchResponseRrn;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getPeopleId() {
        return peopleId;
    }

    public void setPeopleId(long peopleId) {
        this.peopleId = peopleId;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public String getSourceNum() {
        return sourceNum;
    }

    public void setSourceNum(String sourceNum) {
        this.sourceNum = sourceNum;
    }

    /**
     * Uses the stored source type, then the one in the json data, then guesses it from the source number.
     */
    public AccountType getSourceType() {
        // The stored column wins when it is non-null. Otherwise the source_type entry in data is
        // used, and if that is missing or not numeric the type is guessed from the source number,
        // or UNKNOWN when there is no source number.
        if (sourceType != null)
            return AccountType.getAccountType(sourceType.intValue());
        try {
            return AccountType.getAccountType(getData().getInt(SOURCE_TYPE_JSON_KEY));
        } catch (NullPointerException e) {
            return AccountType.getAccountType(getSourceNum());
        } catch (JSONException e) {
            return TextUtils.isEmpty(getSourceNum()) ? AccountType.UNKNOWN : AccountType.getAccountType(getSourceNum());
        }
    }

    /**
     * Setting null clears the column and makes getSourceType fall back to the data entry again.
     */
    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTarget() {
        return this.target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPeopleName() {
        return peopleName;
    }

    public void setPeopleName(String peopleName) {
        this.peopleName = peopleName;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public TransactionStatus getStatus() {
        return status;
    }

    public void setStatus(TransactionStatus status) {
        this.status = status;
    }

    /**
     * Reads the category text from data. The categoryId column is separate, and it is the one
     * merge copies.
     */
    @Deprecated
    public String getCategory() {
        try {
            return getData().getString(CATEGORY_JSON_KEY);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A null category removes the key, because org.json drops a key put with null.
     */
    @Deprecated
    public void setCategory(String category) {
        try {
            setData(getData().put(CATEGORY_JSON_KEY, category));
        } catch (JSONException ignored) {

        }
    }

    /**
     * Catches every exception so removal never throws, even when data cannot be handled.
     */
    public void removeCategory() {
        try {
            JSONObject data = getData();
            data.remove(CATEGORY_JSON_KEY);
            setData(data);
        } catch (Exception ignored) {
        }
    }

    @Deprecated
    public String getCategoryImageId() {
        try {
            return getData().getString(CATEGORY_IMAGE_ID_JSON_KEY);
        } catch (JSONException e) {
            return null;
        }
    }

    @Deprecated
    public void setCategoryImageId(String iconUrl) {
        try {
            setData(getData().put(CATEGORY_IMAGE_ID_JSON_KEY, iconUrl));
        } catch (JSONException ignored) {
        }
    }

    public void removeCategoryImageId() {
        try {
            JSONObject data = getData();
            data.remove(CATEGORY_IMAGE_ID_JSON_KEY);
            setData(data);
        } catch (Exception ignored) {
        }
    }

    /**
     * Null means the key is absent or not a boolean. merge uses that null to leave the stored flag
     * untouched.
     */
    @Nullable
    public Boolean getCategoryCandidate(){
        try {
            return getData().getBoolean(CATEGORY_CANDIDATE_JSON_KEY);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Passing null removes the key, for the same org.json reason as setCategory.
     */
    public void setCategoryCandidate(@Nullable Boolean categoryCandidate){
        try {
            setData(getData().put(CATEGORY_CANDIDATE_JSON_KEY, categoryCandidate));
        } catch (JSONException ignored){}
    }

    @Nullable
    public String getMerchantType() {
        try {
            return getData().getString(MERCHANT_TYPE_JSON_KEY);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setMerchantType(String merchantType) {
        try {
            setData(getData().put(MERCHANT_TYPE_JSON_KEY, merchantType));
        } catch (JSONException ignored) {
        }
    }

    /**
     * Null when absent. merge copies this value onto the stored record only when it is non-empty,
     * so a record with no terminal name keeps the stored one.
     */
    public String getTerminalName() {
        try {
            return getData().getString(TERMINAL_NAME_JSON_KEY);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setTerminalName(String terminalName) {
        try {
            setData(getData().put(TERMINAL_NAME_JSON_KEY, terminalName));
        } catch (JSONException ignored) {
        }
    }

    /**
     * Any failure, not just a JSON one, yields null. merge fills coordinates only when the stored
     * record has none.
     */
    @Nullable
    public Double getLatitude() {
        try {
            return getData().getDouble(LATITUDE_JSON_KEY);
        } catch (Exception e) {
            return null;
        }
    }

    public void setLatitude(Double latitude) {
        try {
            setData(getData().put(LATITUDE_JSON_KEY, latitude));
        } catch (JSONException ignored) {
        }
    }

    @Nullable
    public Double getLongitude() {
        try {
            return getData().getDouble(LONGITUDE_JSON_KEY);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setLongitude(Double longitude) {
        try {
            setData(getData().put(LONGITUDE_JSON_KEY, longitude));
        } catch (JSONException ignored) {
        }
    }

    public String getTerminalImageId() {
        try {
            return getData().getString(TERMINAL_IMAGE_ID_JSON_KEY);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setTerminalImageId(String terminalImageId) {
        try {
            setData(getData().put(TERMINAL_IMAGE_ID_JSON_KEY, terminalImageId));
        } catch (JSONException ignored) {
        }
    }

    /**
     * Returns -1 when the key is missing or not numeric, and merge reads -1 as no value to copy.
     */
    @Nullable
    public int getUserTerminalId() {
        try {
            return getData().getInt(USER_TERMINAL_ID_JSON_KEY);
        } catch (JSONException e) {
            return -1;
        }
    }

    public void setUserTerminalId(int userTerminalId) {
        try {
            setData(getData().put(USER_TERMINAL_ID_JSON_KEY, userTerminalId));
        } catch (JSONException ignored) {
        }
    }

    /**
     * A missing key gives an empty string. Some getters here default to an empty string and others
     * to null, and TextUtils.isEmpty in merge treats both alike.
     */
    public String getProductId() {
        try {
            return getData().getString(PRODUCT_ID_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setProductId(String productId) {
        try {
            setData(getData().put(PRODUCT_ID_JSON_KEY, productId));
        } catch (JSONException ignored) {
        }
    }

    /**
     * Needs no try block because JSONObject.remove does not throw JSONException.
     */
    public void removeProductId() {
        JSONObject data = getData();
        data.remove(PRODUCT_ID_JSON_KEY);
        setData(data);
    }

    public String getLoanNumber() {
        try {
            return getData().getString(LOAN_NUMBER_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setLoanNumber(String loanNumber) {
        try {
            setData(getData().put(LOAN_NUMBER_JSON_KEY, loanNumber));
        } catch (JSONException ignored) {
        }
    }

    public String getLoanOwner() {
        try {
            return getData().getString(LOAN_OWNER_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setLoanOwner(String loanOwner) {
        try {
            setData(getData().put(LOAN_OWNER_JSON_KEY, loanOwner));
        } catch (JSONException ignored) {
        }
    }

    /**
     * Defaults to false when the key is absent or not boolean.
     */
    public Boolean getShowSuccessInReceipt() {
        try {
            return getData().getBoolean(SHOW_SUCCESS_IN_RECEIPT_JSON_KEY);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Written by the charge, PIN and internet builders. merge fills it only when the stored record
     * has none.
     */
    public String getInternetPackageName() {
        try {
            return getData().getString(INTERNET_PACKAGE_NAME_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setInternetPackageName(String internetPackageName) {
        try {
            setData(getData().put(INTERNET_PACKAGE_NAME_JSON_KEY, internetPackageName));
        } catch (JSONException ignored) {
        }
    }

    @Nullable
    public String getProductCategoryId() {
        try {
            return getData().getString(PRODUCT_CATEGORY_ID_JSON_KEY);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setProductCategoryId(String productCategoryId) {
        try {
            setData(getData().put(PRODUCT_CATEGORY_ID_JSON_KEY, productCategoryId));
        } catch (JSONException ignored) {
        }
    }

    public String getVendorId() {
        try {
            return getData().getString(VENDOR_ID_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setVendorId(String vendorId) {
        try {
            setData(getData().put(VENDOR_ID_JSON_KEY, vendorId));
        } catch (JSONException ignored) {
        }
    }

    @Nullable
    public String getPsp() {
        try {
            return getData().getString(PSP_JSON_KEY);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setPsp(String psp) {
        try {
            setData(getData().put(PSP_JSON_KEY, psp));
        } catch (JSONException ignored) {
        }
    }

    public String getOperator() {
        try {
            return getData().getString(OPERATOR_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setOperator(String operator) {
        try {
            setData(getData().put(OPERATOR_JSON_KEY, operator));
        } catch (JSONException ignored) {
        }
    }

    /**
     * Lower-case name kept as is; merge calls it by this name.
     */
    public String getpin() {
        try {
            return getData().getString(PIN_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setPin(String pin) {
        try {
            setData(getData().put(PIN_JSON_KEY, pin));
        } catch (JSONException ignored) {
        }
    }

    /**
     * A missing serial gives an empty string.
     */
    @Nullable
    public String getserial() {
        try {
            return getData().getString(SERIAL_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setSerial(String serial) {
        try {
            setData(getData().put(SERIAL_JSON_KEY, serial));
        } catch (JSONException ignored) {
        }
    }

    /**
     * Only the deposit builder writes this, and only for a non-null value. merge fills it only
     * into a record without one.
     */
    public String getSourceName() {
        try {
            return getData().getString(SOURCE_NAME_JSON_KEY);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setSourceName(String sourceName) {
        try {
            setData(getData().put(SOURCE_NAME_JSON_KEY, sourceName));
        } catch (JSONException ignored) {
        }
    }

    public String getSubTitle() {
        try {
            return getData().getString(SUBTITLE_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setSubTitle(String subTitle) {
        try {
            setData(getData().put(SUBTITLE_JSON_KEY, subTitle));
        } catch (JSONException ignored) {
        }
    }

    /**
     * The charge builders write this key only for a non-null value, so an absent key reads as
     * false.
     */
    public boolean isAmazing() {
        try {
            return getData().getBoolean(IS_AMAZING_JSON_KEY);
        } catch (JSONException e) {
            return false;
        }
    }

    public void setAmazing(boolean amazing) {
        try {
            setData(getData().put(IS_AMAZING_JSON_KEY, amazing));
        } catch (JSONException ignored) {
        }
    }

    public boolean isDirectCharge() {
        try {
            return getData().getBoolean(DIRECT_CHARGE_JSON_KEY);
        } catch (JSONException e) {
            return false;
        }
    }

    public String getOperatorSimType() {
        try {
            return getData().getString(OPERATOR_SIM_TYPE_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setOperatorSimType(String externalOperator) {
        try {
            setData(getData().put(OPERATOR_SIM_TYPE_JSON_KEY, externalOperator));
        } catch (JSONException ignored) {
        }
    }

    public String getInternetPackageTraffic() {
        try {
            return getData().getString(INTERNET_TRAFFIC_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setInternetPackageTraffic(String internetPackageTraffic) {
        try {
            setData(getData().put(INTERNET_TRAFFIC_JSON_KEY, internetPackageTraffic));
        } catch (JSONException ignored) {
        }
    }

    @Nullable
    public String getBillInquiryNumber() {
        try {
            return getData().getString(BILL_INQUIRY_NUMBER_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setBillInquiryNumber(String billInquiryNumber) {
        try {
            setData(getData().put(BILL_INQUIRY_NUMBER_JSON_KEY, billInquiryNumber));
        } catch (JSONException ignored) {
        }
    }

    @Nullable
    public String getPaymentId() {
        try {
            return getData().getString(PAYMENT_ID_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setPaymentId(String paymentId) {
        try {
            setData(getData().put(PAYMENT_ID_JSON_KEY, paymentId));
        } catch (JSONException ignored) {
        }
    }

    /**
     * Null puts null, which removes the key, and getBillType then returns UNKNOWN.
     */
    public void setBillType(BillType billType) {
        try {
            // stored as the ordinal, the same as the builder, so getBillType can read it back
            setData(getData().put(BILL_TYPE_JSON_KEY, billType != null ? billType.ordinal() : null));
        } catch (JSONException ignored) {
        }
    }

    /**
     * Maps the stored integer through BillType.getByValue. Missing or non-numeric data gives
     * UNKNOWN, which merge will not copy onto a stored record.
     */
    public BillType getBillType() {
        try {
            return BillType.getByValue(getData().getInt(BILL_TYPE_JSON_KEY));
        } catch (JSONException e) {
            return BillType.UNKNOWN;
        }
    }

    @Nullable
    public String getBillId() {
        try {
            return getData().getString(BILL_ID_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setBillId(String billId) {
        try {
            setData(getData().put(BILL_ID_JSON_KEY, billId));
        } catch (JSONException ignored) {
        }
    }

    /**
     * Takes an AccountType code as an integer; null removes the key.
     */
    public void setTargetType(Integer targetType) {
        try {
            setData(getData().put(TARGET_TYPE_JSON_KEY, targetType));
        } catch (JSONException ignored) {
        }
    }

    /**
     * mergePeople compares this against IBAN, and merge copies any value other than UNKNOWN.
     */
    public AccountType getTargetType() {
        try {
            return AccountType.getAccountType(getData().getInt(TARGET_TYPE_JSON_KEY));
        } catch (JSONException e) {
            return AccountType.UNKNOWN;
        }
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public String getTransactionDescription() {
        try {
            return getData().getString(TRANSACTION_DESCRIPTION_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setTransactionDescription(String transactionDescription) {
        try {
            setData(getData().put(TRANSACTION_DESCRIPTION_JSON_KEY, transactionDescription));
        } catch (JSONException ignored) {
        }
    }

    /**
     * A non-empty value makes completed() search for a stored record by it, and merge copies it
     * onto the match.
     */
    public String getReferenceNumber() {
        try {
            return getData().getString(REFERENCE_NUMBER_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setReferenceNumber(String referenceNumber) {
        try {
            setData(getData().put(REFERENCE_NUMBER_JSON_KEY, referenceNumber));
        } catch (JSONException ignored) {
        }
    }

    /**
     * The entry is a string holding a JSON array, so it is read as text and parsed again by Gson.
     * For tags a and b the stored text is ["a","b"].
     */
    @Nullable
    public String[] getTags() {
        try {
            return new Gson().fromJson(getData().getString(TAGS_JSON_KEY), String[].class);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A null array removes the key rather than storing the text null.
     */
    public void setTags(@Nullable String[] tags) {
        try {
            if (tags != null) {
                setData(getData().put(TAGS_JSON_KEY, new Gson().toJson(tags)));
            } else {
                JSONObject data = getData();
                data.remove(TAGS_JSON_KEY);
                setData(data);
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Written by CharityTransactionBuilder.imageAddress, and filled by merge only into a record
     * without one.
     */
    public String getCharityImageUrl() {
        try {
            return getData().getString(CHARITY_IMAGE_URL_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setCharityImageUrl(String charityImageUrl) {
        try {
            setData(getData().put(CHARITY_IMAGE_URL_JSON_KEY, charityImageUrl));
        } catch (JSONException ignored) {
        }
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    /**
     * True for every negative id except -2. Example: -1 gives true, -2 gives false, and 5 gives
     * false.
     */
    public boolean isNewPeople() {
        return peopleId < 0 && peopleId != -2;
    }

    public boolean isSelfPeople() {
        return peopleId == -2L;
    }

    @Nullable
    public String getTerminalId() {
        try {
            return getData().getString(TERMINAL_ID_JSON_KEY);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setTerminalId(String terminalId) {
        try {
            setData(getData().put(TERMINAL_ID_JSON_KEY, terminalId));
        } catch (JSONException ignored) {
        }
    }

    public boolean isUnread() {
        return unread;
    }

    /**
     * Returns this so the call can be chained.
     */
    public TransactionHistory setUnread(boolean unread) {
        this.unread = unread;
        return this;
    }

    public String getIsHiddenTopCharge() {
        return isHiddenTopCharge;
    }

    public void setIsHiddenTopCharge(String isHiddenTopCharge) {
        this.isHiddenTopCharge = isHiddenTopCharge;
    }

    public void setStatementId(String statementId) {
        this.statementId = statementId;
    }

    public String getStatementId() {
        return statementId;
    }

    @Nullable
    public String getAtmBankName() {
        try {
            return getData().getString(ATM_BANK_NAME_JSON_KEY);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setAtmBankName(String atmBankName) {
        try {
            setData(getData().put(ATM_BANK_NAME_JSON_KEY, atmBankName));
        } catch (JSONException ignored) {
        }
    }

    /**
     * Parses the images text on every call. Returns null when the field is null or holds the text
     * null.
     */
    public TransactionImage[] getImages() {
        return new Gson().fromJson(images, TransactionImage[].class);
    }

    /**
     * Null when absent. merge copies it onto the stored record whenever it is non-empty.
     */
    public String getPayboomTrackId() {
        try {
            return getData().getString(PAYBOOM_TRACK_ID_JSON_KEY);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setPayboomTrackId(String jsonResponse) {
        try {
            setData(getData().put(PAYBOOM_TRACK_ID_JSON_KEY, jsonResponse));
        } catch (JSONException ignored) {
        }
    }

    public String getPayboomPeopleName() {
        try {
            return getData().getString(PAYBOOM_PEOPLE_NAME_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setPayboomPeopleName(String jsonResponse) {
        try {
            setData(getData().put(PAYBOOM_PEOPLE_NAME_JSON_KEY, jsonResponse));
        } catch (JSONException ignored) {
        }
    }

    public String getPayboomPeopleMobile() {
        try {
            return getData().getString(PAYBOOM_PEOPLE_MOBILE_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setPayboomPeopleMobile(String jsonResponse) {
        try {
            setData(getData().put(PAYBOOM_PEOPLE_MOBILE_JSON_KEY, jsonResponse));
        } catch (JSONException ignored) {
        }
    }

    public String getPayboomStoreName() {
        try {
            return getData().getString(PAYBOOM_STORE_NAME_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setPayboomStoreName(String jsonResponse) {
        try {
            setData(getData().put(PAYBOOM_STORE_NAME_JSON_KEY, jsonResponse));
        } catch (JSONException ignored) {
        }
    }

    public String getPayboomStoreImageUrl() {
        try {
            return getData().getString(PAYBOOM_STORE_IMAGE_URL_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setPayboomStoreImageUrl(String jsonResponse) {
        try {
            setData(getData().put(PAYBOOM_STORE_IMAGE_URL_JSON_KEY, jsonResponse));
        } catch (JSONException ignored) {
        }
    }

    public String getPayboomPaymentFailReason() {
        try {
            return getData().getString(PAYBOOM_PAYMENT_FAIL_REASON_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setPayboomPaymentFailReason(String jsonResponse) {
        try {
            setData(getData().put(PAYBOOM_PAYMENT_FAIL_REASON_JSON_KEY, jsonResponse));
        } catch (JSONException ignored) {
        }
    }

    public String getGiftOccasionalTitle() {
        try {
            return getData().getString(GIFT_OCCASIONAL_TITLE_JSON_KEY);
        } catch (JSONException e) {
            return "";
        }
    }

    public void setGiftOccasionalTitle(String giftOccasionalTitle) {
        try {
            setData(getData().put(GIFT_OCCASIONAL_TITLE_JSON_KEY, giftOccasionalTitle));
        } catch (JSONException ignored) {
        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Gson writes a null array as the text null, so getImages reads it back as null.
     */
    public void setImages(TransactionImage[] images) {
        this.images = new Gson().toJson(images);
    }

    /**
     * Null when absent or not boolean; merge then keeps the stored value.
     */
    @Nullable
    public Boolean getAskForApprove() {
        try {
            return getData().getBoolean(ASK_FOR_APPROVE_JSON_KEY);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setAskForApprove(@Nullable Boolean askForApprove) {
        try {
            setData(getData().put(ASK_FOR_APPROVE_JSON_KEY, askForApprove));
        } catch (JSONException ignored) {
        }
    }

    /**
     * Ascending by date. Long.compare is available on Android from API level 19, the level the
     * annotation names.
     */
    @Override
    @TargetApi(19)
    public int compareTo(TransactionHistory another) {
        return Long.compare(getDate(), another.getDate());
    }

    /**
     * Includes the raw data text, so logging a record prints every JSON-backed value as well.
     */
    @Override
    public String toString() {
        return "TransactionHistory{" +
                "typeId=" + typeId +
                ", amount=" + amount +
                ", balance=" + balance +
                ", switchResponseRrn=" + switchResponseRrn +
                ", date=" + date +
                ", peopleId=" + peopleId +
                ", notificationId=" + notificationId +
                ", sourceNum='" + sourceNum + '\'' +
                ", sourceType=" + sourceType +
                ", data='" + data + '\'' +
                ", title='" + title + '\'' +
                ", note='" + note + '\'' +
                ", target='" + target + '\'' +
                ", targetName='" + targetName + '\'' +
                ", peopleName='" + peopleName + '\'' +
                ", trackId='" + trackId + '\'' +
                ", status=" + status +
                ", unread=" + unread +
                ", sent=" + sent +
                ", sentTime=" + sentTime +
                ", isHiddenTopCharge='" + isHiddenTopCharge + '\'' +
                '}';
    }

    /**
     * Deduplicates before saving. Matchers are tried from most to least exact: statement id,
     * reference number, track id, then TransactionUtil's similarity check. The first hit is merged
     * into and no later matcher runs. The result is the row id of whichever record ends up saved.
     */
    public long completed() {
        // Each id lookup is skipped when this record lacks that id, so an empty value is never
        // used as a search key.
        if (!TextUtils.isEmpty(getStatementId())) {
            TransactionHistory transactionHistory = checkTransactionStatementId();
            if (transactionHistory != null) return merge(transactionHistory);
        }

        // The reference lookup also requires an equal amount and a date within a week, unlike the
        // statement id lookup.
        if (!TextUtils.isEmpty(getReferenceNumber())) {
            TransactionHistory transactionHistory = checkTransactionReferenceNumber();
            if (transactionHistory != null) return merge(transactionHistory);
        }

        if (!TextUtils.isEmpty(getTrackId())) {
            TransactionHistory transactionHistory = checkTransactionTrackId();
            if (transactionHistory != null) return merge(transactionHistory);
        }

        // Last resort when no id matched. It receives the raw values, including the statement id
        // and reference number, and returns a stored record or null.
        TransactionHistory transactionHistory = TransactionUtil.checkSimilarTransactions(
                getDate(),
                getBalance(),
                getAmount(),
                getSourceType(),
                getSourceNum(),
                getTargetType(),
                getTarget(),
                getReferenceNumber(),
                getStatementId(),
                getTypeId()
        );

        // No match means the record is new, so it is saved on its own and flagged unread.
        if (transactionHistory != null) return merge(transactionHistory);
        else return saveAsUnread();
    }

    /**
     * A new, unmatched record is marked unread and gets its people fields resolved before its
     * first save.
     */
    private long saveAsUnread() {
        setUnread(true);
        mergePeople(this);
        return save();
    }

    /**
     * Copies this record's values onto the stored one, deletes this instance and saves the stored
     * row, returning its id. Two rules apply: amounts, ids, date, status, category id and terminal
     * name overwrite when present here; and descriptive fields such as note, target or bill id
     * only fill empty stored fields.
     */
    private long merge(TransactionHistory transactionHistory) {

        // Zero or empty incoming values never overwrite. A balance of 0, for example, leaves the
        // stored balance as it was.
        if (getBalance() != 0) transactionHistory.setBalance(getBalance());
        if (!TextUtils.isEmpty(getSwitchResponseRrn()))
            transactionHistory.setSwitchResponseRrn(getSwitchResponseRrn());
        if (getAmount() != 0) transactionHistory.setAmount(getAmount());
        if (getDate() != 0) transactionHistory.setDate(getDate());
        // Track id, PayBoom track id, reference number and statement id overwrite when present, so
        // the stored row gains every id the incoming record has.
        if (!TextUtils.isEmpty(getTrackId())) transactionHistory.setTrackId(getTrackId());
        if (!TextUtils.isEmpty(getPayboomTrackId()))
            transactionHistory.setPayboomTrackId(getPayboomTrackId());
        if (!TextUtils.isEmpty(getReferenceNumber()))
            transactionHistory.setReferenceNumber(getReferenceNumber());
        if (!TextUtils.isEmpty(getStatementId())) {
            transactionHistory.setStatementId(getStatementId());
        }

        // Captured before the type may change below, so the source-number rule further down still
        // sees the stored type.
        int dbTypeId = transactionHistory.getTypeId();

        // A stored record of type 9 or 3, the ids the withdraw and bill builders set, takes this
        // record's type and title when this type is non-zero and not 9. Example: stored 9 and
        // incoming 1 becomes 1 with the incoming title; stored 3 and incoming 9 stays 3.
        if ((dbTypeId == 9 || dbTypeId == 3) && getTypeId() != 0 && getTypeId() != 9) {
            transactionHistory.setTypeId(getTypeId());
            transactionHistory.setTitle(getTitle());
        }

        // The people id is filled only when the stored one is 0, so an id already resolved is
        // never replaced here.
        if (transactionHistory.getPeopleId() == 0 && getPeopleId() != 0)
            transactionHistory.setPeopleId(getPeopleId());

        // A stored notification id of 0 or -1 counts as unset. Any other value is kept even if
        // this record has a different one.
        if ((transactionHistory.getNotificationId() == 0 || transactionHistory.getNotificationId() == -1) && getNotificationId() != 0)
            transactionHistory.setNotificationId(getNotificationId());

        if (TextUtils.isEmpty(transactionHistory.getNote()) && !TextUtils.isEmpty(getNote()))
            transactionHistory.setNote(getNote());

        // The source number is replaced when the stored one is empty or the stored type was 10,
        // unless the stored number already contains the incoming one. Example: stored 1234567890
        // and incoming 7890 is contained, so nothing changes; incoming 5555 replaces it.
        if ((TextUtils.isEmpty(transactionHistory.getSourceNum()) || dbTypeId == 10)
                && !TextUtils.isEmpty(getSourceNum())
                && (transactionHistory.getSourceNum() == null || !transactionHistory.getSourceNum().contains(getSourceNum()))) {
            transactionHistory.setSourceNum(getSourceNum());
            // Goes through getSourceType, so when this record's column is null the code comes from
            // data or from a guess based on the number.
            transactionHistory.setSourceType(getSourceType().getCode());
        }

        // Target and target name only fill gaps; a stored target is never replaced.
        if (TextUtils.isEmpty(transactionHistory.getTarget()) && !TextUtils.isEmpty(getTarget()))
            transactionHistory.setTarget(getTarget());

        if (TextUtils.isEmpty(transactionHistory.getTargetName()) && !TextUtils.isEmpty(getTargetName()))
            transactionHistory.setTargetName(getTargetName());

        // Any status other than UNKNOWN overwrites, so a later update can change a status already
        // stored.
        if (getStatus() != null && getStatus() != TransactionStatus.UNKNOWN)
            transactionHistory.setStatus(getStatus());

        if (TextUtils.isEmpty(transactionHistory.getSourceName()) && !TextUtils.isEmpty(getSourceName())) {
            transactionHistory.setSourceName(getSourceName());
        }

        // Copied only when non-zero, so an incoming 0 keeps a stored category id.
        if (getCategoryId() != 0)
            transactionHistory.setCategoryId(getCategoryId());

        // Null means this record carries no flag, and the stored one stays.
        if(getCategoryCandidate() != null){
            transactionHistory.setCategoryCandidate(getCategoryCandidate());
        }

        if(getAskForApprove() != null){
            transactionHistory.setAskForApprove(getAskForApprove());
        }

        //save merchant type
        if (!TextUtils.isEmpty(getMerchantType()))
            transactionHistory.setMerchantType(getMerchantType());

        // Copied only when present, so a record with no terminal name keeps the stored one.
        if (!TextUtils.isEmpty(getTerminalName()))
            transactionHistory.setTerminalName(getTerminalName());

        if (!TextUtils.isEmpty(getTerminalImageId()))
            transactionHistory.setTerminalImageId(getTerminalImageId());

        // Coordinates are filled only when the stored record has none of its own.
        if (transactionHistory.getLatitude() == null && getLatitude() != null) {
            transactionHistory.setLatitude(getLatitude());
        }

        if (transactionHistory.getLongitude() == null && getLongitude() != null) {
            transactionHistory.setLongitude(getLongitude());
        }

        if (!TextUtils.isEmpty(getAtmBankName())) {
            transactionHistory.setAtmBankName(getAtmBankName());
        }

        // PSP and terminal id fill gaps only, while the terminal image id above overwrites
        // whenever present.
        if (TextUtils.isEmpty(transactionHistory.getPsp()) && !TextUtils.isEmpty(getPsp())) {
            transactionHistory.setPsp(getPsp());
        }

        if (TextUtils.isEmpty(transactionHistory.getTerminalId()) && !TextUtils.isEmpty(getTerminalId())) {
            transactionHistory.setTerminalId(getTerminalId());
        }

        // -1 is getUserTerminalId's value for a missing key, so only a real id overwrites.
        if (getUserTerminalId() != -1) {
            transactionHistory.setUserTerminalId(getUserTerminalId());
        }

        // Images are filled only when the stored record has none or an empty array.
        if (transactionHistory.getImages() == null || transactionHistory.getImages().length == 0)
            transactionHistory.setImages(getImages());

        // A bill type of UNKNOWN or FINES on this record never overwrites the stored one.
        if (getBillType() != BillType.UNKNOWN && getBillType() != BillType.FINES)
            transactionHistory.setBillType(getBillType());

        // Bill, payment, PIN and operator details from here on only fill empty stored fields.
        if (TextUtils.isEmpty(transactionHistory.getBillId()) && !TextUtils.isEmpty(getBillId()))
            transactionHistory.setBillId(getBillId());

        if (TextUtils.isEmpty(transactionHistory.getBillInquiryNumber())
                && !TextUtils.isEmpty(getBillInquiryNumber()))
            transactionHistory.setBillInquiryNumber(getBillInquiryNumber());

        if (TextUtils.isEmpty(transactionHistory.getPaymentId()) && !TextUtils.isEmpty(getPaymentId()))
            transactionHistory.setPaymentId(getPaymentId());

        if (TextUtils.isEmpty(transactionHistory.getpin()) && !TextUtils.isEmpty(getpin()))
            transactionHistory.setPin(getpin());

        if (TextUtils.isEmpty(transactionHistory.getserial()) && !TextUtils.isEmpty(getserial()))
            transactionHistory.setSerial(getserial());

        // Copies the AccountType code back into data, so getTargetType on the stored record reads
        // the same type.
        if (getTargetType() != AccountType.UNKNOWN)
            transactionHistory.setTargetType(getTargetType().getCode());

        if (TextUtils.isEmpty(transactionHistory.getOperator()) && !TextUtils.isEmpty(getOperator()))
            transactionHistory.setOperator(getOperator());

        if (TextUtils.isEmpty(transactionHistory.getInternetPackageTraffic())
                && !TextUtils.isEmpty(getInternetPackageTraffic()))
            transactionHistory.setInternetPackageTraffic(getInternetPackageTraffic());

        if (TextUtils.isEmpty(transactionHistory.getInternetPackageName())
                && !TextUtils.isEmpty(getInternetPackageName()))
            transactionHistory.setInternetPackageName(getInternetPackageName());

        if (TextUtils.isEmpty(transactionHistory.getProductCategoryId())
                && !TextUtils.isEmpty(getProductCategoryId()))
            transactionHistory.setProductCategoryId(getProductCategoryId());

        if (TextUtils.isEmpty(transactionHistory.getpin()) && !TextUtils.isEmpty(getpin()))
            transactionHistory.setPin(getpin());

        if (TextUtils.isEmpty(transactionHistory.getserial()) && !TextUtils.isEmpty(getserial()))
            transactionHistory.setSerial(getserial());

        if (TextUtils.isEmpty(transactionHistory.getSubTitle()) && !TextUtils.isEmpty(getSubTitle()))
            transactionHistory.setSubTitle(getSubTitle());

        if (TextUtils.isEmpty(transactionHistory.getVendorId()) && !TextUtils.isEmpty(getVendorId()))
            transactionHistory.setVendorId(getVendorId());

        if (TextUtils.isEmpty(transactionHistory.getLoanNumber()) && !TextUtils.isEmpty(getLoanNumber()))
            transactionHistory.setLoanNumber(getLoanNumber());

        if (TextUtils.isEmpty(transactionHistory.getLoanOwner()) && !TextUtils.isEmpty(getLoanOwner()))
            transactionHistory.setLoanOwner(getLoanOwner());

        // A non-empty description always overwrites the stored one.
        if (!TextUtils.isEmpty(getTransactionDescription())) {
            transactionHistory.setTransactionDescription(getTransactionDescription());
        }

        if (TextUtils.isEmpty(transactionHistory.getCharityImageUrl()) && !TextUtils.isEmpty(getCharityImageUrl()))
            transactionHistory.setCharityImageUrl(getCharityImageUrl());

        // PayBoom store and failure details also fill gaps only.
        if (TextUtils.isEmpty(transactionHistory.getPayboomStoreName())
                && !TextUtils.isEmpty(getPayboomStoreName()))
            transactionHistory.setPayboomStoreName(getPayboomStoreName());

        if (TextUtils.isEmpty(transactionHistory.getPayboomStoreImageUrl())
                && !TextUtils.isEmpty(getPayboomStoreImageUrl()))
            transactionHistory.setPayboomStoreImageUrl(getPayboomStoreImageUrl());

        if (TextUtils.isEmpty(transactionHistory.getPayboomPaymentFailReason()) &&
                !TextUtils.isEmpty(getPayboomPaymentFailReason()))
            transactionHistory.setPayboomPaymentFailReason(getPayboomPaymentFailReason());

        // People are resolved after target, type and source have been merged, so the lookup uses
        // the combined values.
        mergePeople(transactionHistory);

        // This instance is deleted before the stored row is saved, so that only the merged row is
        // kept.
        delete();
        return transactionHistory.save();
    }

    /**
     * Fills in the people id and name of the transaction from the saved people or the owner cache.
     */
    private void mergePeople(TransactionHistory transaction) {

        // Branches are tried in order and only the first match runs. A new person (-1) on a type
        // 10 record is looked up by source number; on a type 1 record, or one whose target type is
        // IBAN, by target.
        if (transaction.peopleId == -1 && transaction.typeId == 10 && !TextUtils.isEmpty(transaction.getSourceNum())) {
            updatePeopleId(transaction, transaction.getSourceNum());
        } else if (transaction.peopleId == -1 && (transaction.typeId == 1
                || transaction.getTargetType() == AccountType.IBAN) && !TextUtils.isEmpty(transaction.getTarget())) {
            // The lookup replaces both people id and name when saved people or the owner cache
            // know the target.
            updatePeopleId(transaction, transaction.getTarget());
        } else if (!transaction.isNewPeople() && TextUtils.isEmpty(transaction.getTargetName())
                && (transaction.typeId == 1 || transaction.getTargetType() == AccountType.IBAN)
                && !TextUtils.isEmpty(transaction.getTarget())) {
            // Reached for a known or self people id when the target name is empty. The id and name
            // are then refreshed from the target.
            updatePeopleId(transaction, transaction.getTarget());
        } else if (transaction.peopleId > 0 && (transaction.typeId == 1 || transaction.getTargetType() == AccountType.IBAN)
                && !TextUtils.isEmpty(transaction.getTarget())) {
            // Only reached when the target name is non-empty, since an empty one took the branch
            // above. Only the name is refreshed, from saved people.
            updatePeopleName(transaction, transaction.getTarget());
        } else if (transaction.peopleId < 0 && transaction.getTargetType() == AccountType.IBAN
                && TextUtils.isEmpty(transaction.getPeopleName())) {
            // Any other negative id with an IBAN target and no people name is looked up by target
            // as well.
            updatePeopleId(transaction, transaction.getTarget());
        }
    }

    /**
     * Saved people are checked first, and the owner cache only when that finds nothing. With no
     * match in either, the transaction keeps its people id and name.
     */
    private void updatePeopleId(TransactionHistory transaction, String num) {
        Pair<Long, String> dbRes = AppDataSource.getInstance().getPeopleNameIdByNumber(num);
        if (dbRes != null) {
            setPeopleIdToTransaction(transaction, dbRes);
        } else {
            dbRes = AppDataSource.getInstance().getOwnerFromCacheTable(num);
            if (dbRes != null) {
                setPeopleIdToTransaction(transaction, dbRes);
            }
        }
    }

    /**
     * Consults only saved people, not the owner cache, and leaves the people id alone.
     */
    private void updatePeopleName(TransactionHistory transaction, String num) {
        Pair<Long, String> dbRes = AppDataSource.getInstance().getPeopleNameIdByNumber(num);
        if (dbRes != null) {
            transaction.setPeopleName(dbRes.second);
        }
    }

    /**
     * The pair holds the people id first and the name second.
     */
    private void setPeopleIdToTransaction(TransactionHistory transaction, Pair<Long, String> columns) {
        transaction.setPeopleId(columns.first);
        transaction.setPeopleName(columns.second);
    }

    /**
     * Exact match on the STATEMENT_ID column, with no date or amount limit. first() gives the
     * first matching row, or null when none matches.
     */
    private TransactionHistory checkTransactionStatementId() {

        String sqlQuery = "STATEMENT_ID=?";
        return Select.from(TransactionHistory.class)
                .where(sqlQuery, new String[]{getStatementId()}).first();
    }

    /**
     * A row matches when its data text contains the reference_number entry, or its TRACK_ID equals
     * the reference number, and also its date is within a week either side and its amount is
     * equal.
     */
    private TransactionHistory checkTransactionReferenceNumber() {

        // When this record has a statement id, rows that already carry one are excluded, so a row
        // from a different statement entry is not merged into.
        String sqlQuery = "(" + DATA_COLUMN + " LIKE ? OR " + TRACK_ID_COLUMN + "=?" + ") AND " + DATE_COLUMN
                + " BETWEEN ? AND ? AND " + AMOUNT_COLUMN + "=?" +
                (TextUtils.isEmpty(getStatementId()) ? "" : " AND (STATEMENT_ID IS NULL OR STATEMENT_ID = '')");

        // The pattern relies on JSONObject.toString writing no space around the colon. Example:
        // date 1000000000000 searches 999395200000 to 1000604800000, both ends included, because
        // BETWEEN is inclusive.
        return Select.from(TransactionHistory.class)
                .where(sqlQuery, new String[]{"%\"reference_number\":\"" + getReferenceNumber() + "\"%",
                        getReferenceNumber(),
                        String.valueOf(this.getDate() - 604800000L), //subtract a week date
                        String.valueOf(this.getDate() + 604800000L), //plus a week date
                        String.valueOf(this.getAmount())}).first();
    }

    /**
     * Same query as the reference lookup but with the track id as the value. A track id stored as
     * another row's reference_number entry or in its TRACK_ID column therefore matches.
     */
    private TransactionHistory checkTransactionTrackId() {

        String sqlQuery = "(" + DATA_COLUMN + " LIKE ? OR " + TRACK_ID_COLUMN + "=?" + ") AND " + DATE_COLUMN
                + " BETWEEN ? AND ? AND " + AMOUNT_COLUMN + "=?" +
                (TextUtils.isEmpty(getStatementId()) ? "" : " AND (STATEMENT_ID IS NULL OR STATEMENT_ID = '')");

        return Select.from(TransactionHistory.class)
                .where(sqlQuery, new String[]{"%\"reference_number\":\"" + getTrackId() + "\"%",
                        getTrackId(),
                        String.valueOf(this.getDate() - 604800000L), //subtract a week date
                        String.valueOf(this.getDate() + 604800000L), //plus a week date
                        String.valueOf(this.getAmount())}).first();
    }

    /**
     * State shared by every builder. Subclasses must assign data in their constructor, because the
     * JSON-backed setters write to it directly and would throw NullPointerException on a null
     * object.
     */
    public abstract static class TransactionBuilder {
        public Long amount;
        public Long balance;
        public String switchResponseRrn;
        public Long date;
        public String note;
        public String source;
        public Integer sourceType;
        /**
         * Null until a subclass constructor assigns it; every builder in this file assigns a new
         * JSONObject.
         */
        public JSONObject data;
        public String title;
        public String trackId;
        public TransactionStatus status;
        public long notificationId;
        public boolean unread = false;
        public String statementId;
        public int categoryId;
        public TransactionImage[] images;
        public @Nullable Double latitude;
        public @Nullable Double longitude;
        public String category;
        public String categoryImageId;
        /**
         * psp and the terminal fields are copied only by the shop record constructor; other record
         * types ignore them.
         */
        public String psp;
        public String terminalName;
        public String terminalImageId;
        public String terminalId;
        /**
         * Defaults to 0, not the -1 that the record getter uses for a missing id.
         */
        public int userTerminalId;

        /**
         * Starts amount, balance and date at 0, so they unbox in the record constructor even when
         * never set.
         */
        public TransactionBuilder() {
            this.amount = 0L;
            this.balance = 0L;
            this.date = 0L;
        }

        /**
         * T is inferred from the call's context, with an unchecked cast. With no target type, T is
         * TransactionBuilder, so a chain must call subtype-specific setters before these shared
         * ones to keep the subtype.
         */
        public <T extends TransactionBuilder> T amount(Long amount) {
            this.amount = amount;
            return (T) this;
        }

        /**
         * Writes straight into data, and only for a non-null value. With null the key stays absent
         * and the record getter returns null.
         */
        public <T extends TransactionBuilder> T askForApprove(Boolean askForApprove) {
            try {
                if(askForApprove != null)
                data.put(ASK_FOR_APPROVE_JSON_KEY, askForApprove);
            } catch (JSONException e) {
                AppLog.logD(e);
            }
            return (T) this;
        }

        public <T extends TransactionBuilder> T balance(Long balance) {
            this.balance = balance;
            return (T) this;
        }

        public <T extends TransactionBuilder> T category(String category) {
            this.category = category;
            return (T) this;
        }

        public <T extends TransactionBuilder> T categoryCandidate(Boolean categoryCandidate){
            try {
                if(categoryCandidate != null)
                    data.put(CATEGORY_CANDIDATE_JSON_KEY,categoryCandidate);
            } catch (JSONException e) {
                AppLog.logD(e);
            }
            return (T) this;
        }

        public <T extends TransactionBuilder> T categoryId(int categoryId) {
            this.categoryId = categoryId;
            return (T) this;
        }

        public <T extends TransactionBuilder> T categoryImageId(String categoryImageId) {
            this.categoryImageId = categoryImageId;
            return (T) this;
        }

        public <T extends TransactionBuilder> T date(Long date) {
            this.date = date;
            return (T) this;
        }

        public abstract TransactionHistory build();

        public Long getAmount() {
            return amount;
        }

        public Long getBalance() {
            return balance;
        }

        public Long getDate() {
            return date;
        }

        public String getNote() {
            return note;
        }

        public String getSource() {
            return source;
        }

        public Integer getSourceType() {
            return sourceType;
        }

        public TransactionStatus getStatus() {
            return status;
        }

        public String getSwitchResponseRrn() {
            return switchResponseRrn;
        }

        public String getTitle() {
            return title;
        }

        public String getTrackId() {
            return trackId;
        }

        /**
         * Catches every exception, so a missing key and a null data object both give null.
         */
        public String getTransactionDescription() {
            try {
                return data.getString(TRANSACTION_DESCRIPTION_JSON_KEY);
            } catch (Exception e) {
                return null;
            }
        }

        public <T extends TransactionBuilder> T images(TransactionImage[] images) {
            this.images = images;
            return (T) this;
        }

        public <T extends TransactionBuilder> T latitude(Double latitude) {
            this.latitude = latitude;
            return (T) this;
        }

        public <T extends TransactionBuilder> T longitude(Double longitude) {
            this.longitude = longitude;
            return (T) this;
        }

        public <T extends TransactionBuilder> T note(String note) {
            this.note = note;
            return (T) this;
        }

        public <T extends TransactionBuilder> T notificationId(long notificationId) {
            this.notificationId = notificationId;
            return (T) this;
        }

        public <T extends TransactionBuilder> T psp(String psp) {
            this.psp = psp;
            return (T) this;
        }

        /**
         * A null reference number removes the key, because org.json drops a key put with null.
         */
        public <T extends TransactionBuilder> T referenceNumber(String referenceNumber) {
            try {
                data.put(REFERENCE_NUMBER_JSON_KEY, referenceNumber);
            } catch (JSONException ignored) {
            }
            return (T) this;
        }

        public <T extends TransactionBuilder> T source(String source) {
            this.source = source;
            return (T) this;
        }

        public <T extends TransactionBuilder> T sourceType(Integer sourceType) {
            this.sourceType = sourceType;
            return (T) this;
        }

        public <T extends TransactionBuilder> T statementId(String statementId) {
            this.statementId = statementId;
            return (T) this;
        }

        public <T extends TransactionBuilder> T status(TransactionStatus status) {
            this.status = status;
            return (T) this;
        }

        public <T extends TransactionBuilder> T switchResponseRrn(String switchResponseRrn) {
            this.switchResponseRrn = switchResponseRrn;
            return (T) this;
        }

        public <T extends TransactionBuilder> T terminalId(String terminalId) {
            this.terminalId = terminalId;
            return (T) this;
        }

        public <T extends TransactionBuilder> T terminalImageId(String terminalImageId) {
            this.terminalImageId = terminalImageId;
            return (T) this;
        }

        public <T extends TransactionBuilder> T terminalName(String terminalName) {
            this.terminalName = terminalName;
            return (T) this;
        }

        public <T extends TransactionBuilder> T title(String title) {
            this.title = title;
            return (T) this;
        }

        public <T extends TransactionBuilder> T trackId(String trackId) {
            this.trackId = trackId;
            return (T) this;
        }

        /**
         * Skips null, so the key stays absent. The fee, ATM and deposit builders override this and
         * write even null.
         */
        public <T extends TransactionBuilder> T transactionDescription(String transactionDescription) {
            try {
                if (transactionDescription != null)
                    data.put(TRANSACTION_DESCRIPTION_JSON_KEY, transactionDescription);
            } catch (JSONException ignored) {
            }
            return (T) this;
        }

        public <T extends TransactionBuilder> T unread(boolean unread) {
            this.unread = unread;
            return (T) this;
        }

        public <T extends TransactionBuilder> T userTerminalId(int userTerminalId) {
            this.userTerminalId = userTerminalId;
            return (T) this;
        }
    }

    /**
     * Transfer records are the only ones whose build clears cached contacts.
     */
    public static final class TransferTransactionBuilder extends TransactionBuilder {
        private String peopleName;
        private String targetNum;
        private int typeId;
        private String targetName;
        private long peopleId;

        /**
         * Type 11 for an internal transfer and 1 otherwise, and the title is looked up once for
         * that id. mergePeople's target lookups key on type 1, so internal transfers are resolved
         * by target only when their target type is IBAN.
         */
        public TransferTransactionBuilder(boolean isInternal) {
            super();
            this.data = new JSONObject();

            if (!isInternal)
                typeId = 1;
            else
                typeId = 11;
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId);
        }

        @Override
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }

        public TransferTransactionBuilder peopleId(long peopleId) {
            this.peopleId = peopleId;
            return this;
        }

        public TransferTransactionBuilder peopleName(String peopleName) {
            this.peopleName = peopleName;
            return this;
        }

        /**
         * Null is skipped rather than stored; the reason title works the same way.
         */
        public TransferTransactionBuilder reasonCode(String reasonCode) {
            if (reasonCode != null) {
                try {
                    data.put(REASON_CODE_JSON_KEY, reasonCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        public TransferTransactionBuilder reasonTitle(String reasonTitle) {
            if (reasonTitle != null) {
                try {
                    data.put(REASON_TITLE_JSON_KEY, reasonTitle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        public TransferTransactionBuilder target(String targetNum) {
            this.targetNum = targetNum;
            return this;
        }

        public TransferTransactionBuilder targetName(String targetName) {
            this.targetName = targetName;
            return this;
        }

        public TransferTransactionBuilder targetType(Integer targetType) {
            if (targetType != null) {
                try {
                    data.put(TARGET_TYPE_JSON_KEY, targetType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }
    }

    /**
     * Bill records have no people id; target and target name are kept on the builder, and the bill
     * details go into data.
     */
    public static final class BillTransactionBuilder extends TransactionBuilder {
        private String target;
        private String targetName;
        private int typeId;

        public BillTransactionBuilder() {
            super();
            this.data = new JSONObject();
            // merge lets a later record with a different non-zero type, other than 9, replace this
            // type and title.
            this.typeId = 3;
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId);
        }

        public BillTransactionBuilder billId(String billId) {
            try {
                data.put(BILL_ID_JSON_KEY, billId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BillTransactionBuilder billInquiryNumber(String billInquiryNumber) {
            try {
                data.put(BILL_INQUIRY_NUMBER_JSON_KEY, billInquiryNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * getBillType reads this back as an int through BillType.getByValue. billType must be
         * non-null, since its ordinal is read directly.
         */
        public BillTransactionBuilder billType(BillType billType) {
            try {
                data.put(BILL_TYPE_JSON_KEY, billType.ordinal());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        @Override
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }

        public BillTransactionBuilder paymentId(String paymentId) {
            try {
                data.put(PAYMENT_ID_JSON_KEY, paymentId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BillTransactionBuilder subTitle(String subTitle) {
            try {
                data.put(SUBTITLE_JSON_KEY, subTitle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BillTransactionBuilder target(String target) {
            this.target = target;
            return this;
        }

        public BillTransactionBuilder targetName(String targetName) {
            this.targetName = targetName;
            return this;
        }

        /**
         * Same write as the base method, but it returns BillTransactionBuilder, so chaining keeps
         * the bill setters available.
         */
        @Override
        public BillTransactionBuilder referenceNumber(String referenceNumber) {
            try {
                data.put(REFERENCE_NUMBER_JSON_KEY, referenceNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    /**
     * Its type id can be changed through typeId, which the charge record constructor copies.
     */
    public static final class ChargeTransactionBuilder extends TransactionBuilder {
        private String destPhoneNumber;
        private long peopleId;
        private String targetName;
        private int typeId;

        public ChargeTransactionBuilder() {
            super();
            this.data = new JSONObject();
            // Default type 2; the title below is computed from this value.
            this.typeId = 2;
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId);
        }

        @Override
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }

        public ChargeTransactionBuilder directCharge(boolean directCharge) {
            try {
                data.put(DIRECT_CHARGE_JSON_KEY, directCharge);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargeTransactionBuilder internetPackageName(String internetPackageName) {
            try {
                data.put(INTERNET_PACKAGE_NAME_JSON_KEY, internetPackageName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargeTransactionBuilder internetTraffic(String internetTraffic) {
            try {
                data.put(INTERNET_TRAFFIC_JSON_KEY, internetTraffic);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargeTransactionBuilder isAmazing(Boolean isAmazing) {
            try {
                if (isAmazing != null)
                    data.put(IS_AMAZING_JSON_KEY, isAmazing);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargeTransactionBuilder operator(String operator) {
            try {
                data.put(OPERATOR_JSON_KEY, operator);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargeTransactionBuilder operatorSimType(String operatorSimType) {
            try {
                data.put(OPERATOR_SIM_TYPE_JSON_KEY, operatorSimType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargeTransactionBuilder peopleId(long peopleId) {
            this.peopleId = peopleId;
            return this;
        }

        public ChargeTransactionBuilder pin(String pin) {
            try {
                data.put(PIN_JSON_KEY, pin);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargeTransactionBuilder productCategoryId(String productCategoryId) {
            try {
                data.put(PRODUCT_CATEGORY_ID_JSON_KEY, productCategoryId);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public ChargeTransactionBuilder productId(String productId) {
            try {
                data.put(PRODUCT_ID_JSON_KEY, productId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargeTransactionBuilder serial(String serial) {
            try {
                data.put(SERIAL_JSON_KEY, serial);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargeTransactionBuilder subTitle(String subTitle) {
            try {
                data.put(SUBTITLE_JSON_KEY, subTitle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargeTransactionBuilder superCharge(boolean superCharge) {
            try {
                data.put(SUPER_CHARGE_JSON_KEY, superCharge);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargeTransactionBuilder target(String destPhoneNumber) {
            this.destPhoneNumber = destPhoneNumber;
            return this;
        }

        public ChargeTransactionBuilder targetName(String targetName) {
            this.targetName = targetName;
            return this;
        }

        /**
         * Changes only the id. The title was already looked up for type 2 in the constructor, so
         * title must also be called for the two to agree.
         */
        public ChargeTransactionBuilder typeId(int typeId) {
            this.typeId = typeId;
            return this;
        }

        public ChargeTransactionBuilder vendorId(String vendorId) {
            try {
                data.put(VENDOR_ID_JSON_KEY, vendorId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    /**
     * Its fields and JSON setters mirror the charge builder, with a default type of 8.
     */
    public static final class ChargePinTransactionBuilder extends TransactionBuilder {
        private String internetPackageName;
        private int typeId;
        private long peopleId;
        private String destPhoneNumber;
        private String targetName;
        private String productId;
        private String vendorId;
        private String subTitle;

        public ChargePinTransactionBuilder() {
            super();
            this.data = new JSONObject();
            this.typeId = 8;
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId);
        }

        @Override
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }

        /**
         * Sets the same field as target; either call gives the phone number that becomes the
         * record's target.
         */
        public ChargePinTransactionBuilder destPhoneNumber(String destPhoneNumber) {
            this.destPhoneNumber = destPhoneNumber;
            return this;
        }

        public ChargePinTransactionBuilder directCharge(boolean directCharge) {
            try {
                data.put(DIRECT_CHARGE_JSON_KEY, directCharge);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargePinTransactionBuilder internetPackageName(String internetPackageName) {
            try {
                data.put(INTERNET_PACKAGE_NAME_JSON_KEY, internetPackageName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargePinTransactionBuilder isAmazing(Boolean isAmazing) {
            try {
                if (isAmazing != null)
                    data.put(IS_AMAZING_JSON_KEY, isAmazing);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargePinTransactionBuilder operator(String operator) {
            try {
                data.put(OPERATOR_JSON_KEY, operator);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargePinTransactionBuilder peopleId(long peopleId) {
            this.peopleId = peopleId;
            return this;
        }

        public ChargePinTransactionBuilder pin(String pin) {
            try {
                data.put(PIN_JSON_KEY, pin);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargePinTransactionBuilder productId(String productId) {
            try {
                data.put(PRODUCT_ID_JSON_KEY, productId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargePinTransactionBuilder serial(String serial) {
            try {
                data.put(SERIAL_JSON_KEY, serial);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargePinTransactionBuilder subTitle(String subTitle) {
            try {
                data.put(SUBTITLE_JSON_KEY, subTitle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargePinTransactionBuilder superCharge(boolean superCharge) {
            try {
                data.put(SUPER_CHARGE_JSON_KEY, superCharge);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public ChargePinTransactionBuilder target(String destPhoneNumber) {
            this.destPhoneNumber = destPhoneNumber;
            return this;
        }

        public ChargePinTransactionBuilder targetName(String targetName) {
            this.targetName = targetName;
            return this;
        }

        /**
         * Like the charge builder, changing the id here leaves the title computed for type 8.
         */
        public ChargePinTransactionBuilder typeId(int typeId) {
            this.typeId = typeId;
            return this;
        }

        public ChargePinTransactionBuilder vendorId(String vendorId) {
            try {
                data.put(VENDOR_ID_JSON_KEY, vendorId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    /**
     * Loan records copy only the type id, so loan details must go through the data setters.
     */
    public static final class LoanTransactionBuilder extends TransactionBuilder {
        private int typeId;

        public LoanTransactionBuilder() {
            super();
            this.data = new JSONObject();
            this.typeId = 5;
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId);
        }

        @Override
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }

        public LoanTransactionBuilder loanNumber(String loanNumber) {
            try {
                data.put(LOAN_NUMBER_JSON_KEY, loanNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public LoanTransactionBuilder loanOwner(String loanOwner) {
            try {
                data.put(LOAN_OWNER_JSON_KEY, loanOwner);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public LoanTransactionBuilder targetType(Integer targetType) {
            if (targetType != null) {
                try {
                    data.put(TARGET_TYPE_JSON_KEY, targetType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }
    }

    /**
     * Type 7, with package name, product category and vendor written straight into data.
     */
    public static final class InternetChargeTransactionBuilder extends TransactionBuilder {
        private int typeId;
        private long peopleId;
        private String target;
        private String targetName;

        public InternetChargeTransactionBuilder() {
            super();
            this.data = new JSONObject();
            this.typeId = 7;
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId);
        }

        @Override
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }

        public InternetChargeTransactionBuilder internetPackageName(String internetPackageName) {
            try {
                data.put(INTERNET_PACKAGE_NAME_JSON_KEY, internetPackageName);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public InternetChargeTransactionBuilder peopleId(long peopleId) {
            this.peopleId = peopleId;
            return this;
        }

        public InternetChargeTransactionBuilder productCategoryId(String productCategoryId) {
            try {
                data.put(PRODUCT_CATEGORY_ID_JSON_KEY, productCategoryId);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public InternetChargeTransactionBuilder target(String target) {
            this.target = target;
            return this;
        }

        public InternetChargeTransactionBuilder targetName(String targetName) {
            this.targetName = targetName;
            return this;
        }

        public InternetChargeTransactionBuilder vendorId(String vendorId) {
            try {
                data.put(VENDOR_ID_JSON_KEY, vendorId);
            } catch (JSONException ignored) {
            }
            return this;
        }
    }

    /**
     * The only builder whose record copies the base psp and terminal fields.
     */
    public static final class ShopTransactionBuilder extends TransactionBuilder {
        private int typeId;
        private long peopleId;
        private String target;
        private String targetName;
        private String merchantType;

        public ShopTransactionBuilder() {
            super();
            this.data = new JSONObject();
            this.typeId = 6;
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId);
        }

        @Override
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }

        /**
         * Kept on the builder and written into data by the record constructor, unlike the JSON
         * setters, which write at once.
         */
        public ShopTransactionBuilder merchantType(String merchantType) {
            this.merchantType = merchantType;
            return this;
        }

        public ShopTransactionBuilder peopleId(long peopleId) {
            this.peopleId = peopleId;
            return this;
        }

        public ShopTransactionBuilder target(String target) {
            this.target = target;
            return this;
        }

        public ShopTransactionBuilder targetName(String targetName) {
            this.targetName = targetName;
            return this;
        }

        public ShopTransactionBuilder targetType(Integer targetType) {
            if (targetType != null) {
                try {
                    data.put(TARGET_TYPE_JSON_KEY, targetType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }
    }

    /**
     * Type 9 is one of the two types merge lets a later record upgrade.
     */
    public static final class WithdrawTransactionBuilder extends TransactionBuilder {
        private int typeId;
        private long peopleId;
        private String target;
        private String targetName;
        private String atmBankName;

        public WithdrawTransactionBuilder() {
            super();
            this.data = new JSONObject();
            // Any later matching record with a non-zero type other than 9 replaces this type and
            // its title.
            this.typeId = 9;
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId);
        }

        public WithdrawTransactionBuilder atmBankName(String atmBankName) {
            this.atmBankName = atmBankName;
            return this;
        }

        @Override
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }

        public WithdrawTransactionBuilder peopleId(long peopleId) {
            this.peopleId = peopleId;
            return this;
        }

        public WithdrawTransactionBuilder target(String target) {
            this.target = target;
            return this;
        }

        public WithdrawTransactionBuilder targetName(String targetName) {
            this.targetName = targetName;
            return this;
        }

        public WithdrawTransactionBuilder targetType(Integer targetType) {
            if (targetType != null) {
                try {
                    data.put(TARGET_TYPE_JSON_KEY, targetType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }
    }

    /**
     * Type 13, with the same target and people fields as a transfer.
     */
    public static final class FeeTransactionBuilder extends TransactionBuilder {
        private int typeId;
        private long peopleId;
        private String target;
        private String targetName;

        public FeeTransactionBuilder() {
            super();
            this.data = new JSONObject();
            this.typeId = 13;
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId);
        }

        @Override
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }

        public FeeTransactionBuilder peopleId(long peopleId) {
            this.peopleId = peopleId;
            return this;
        }

        public FeeTransactionBuilder target(String target) {
            this.target = target;
            return this;
        }

        public FeeTransactionBuilder targetName(String targetName) {
            this.targetName = targetName;
            return this;
        }

        public FeeTransactionBuilder targetType(Integer targetType) {
            if (targetType != null) {
                try {
                    data.put(TARGET_TYPE_JSON_KEY, targetType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        /**
         * Unlike the base version this stores null too, which removes the key, and it returns the
         * fee builder type.
         */
        @Override
        public FeeTransactionBuilder transactionDescription(String transactionDescription) {

            try {
                data.put(TRANSACTION_DESCRIPTION_JSON_KEY, transactionDescription);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return this;
        }
    }

    /**
     * Type 14 is final here, so this builder has no way to change it.
     */
    public static final class AtmTransactionBuilder extends TransactionBuilder {
        private final int typeId;

        public AtmTransactionBuilder() {
            super();
            this.data = new JSONObject();
            this.typeId = 14;
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId);
        }

        public AtmTransactionBuilder atmBankName(String atmBankName) {

            try {
                data.put(ATM_BANK_NAME_JSON_KEY, atmBankName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return this;
        }

        @Override
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }

        /**
         * Writes even a null description, removing the key, and returns the ATM builder type.
         */
        @Override
        public AtmTransactionBuilder transactionDescription(String transactionDescription) {

            try {
                data.put(TRANSACTION_DESCRIPTION_JSON_KEY, transactionDescription);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return this;
        }
    }

    /**
     * Exposes its target through getTarget, unlike the other builders.
     */
    public static final class DepositTransactionBuilder extends TransactionBuilder {
        private int typeId;
        private long peopleId;
        private String target;
        private String targetName;

        public DepositTransactionBuilder() {
            super();
            this.data = new JSONObject();
            // Type 10 makes mergePeople look up people by source number, and it lets merge replace
            // the stored source number.
            this.typeId = 10;
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId);
        }

        @Override
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }

        public String getTarget() {
            return target;
        }

        public DepositTransactionBuilder peopleId(long peopleId) {
            this.peopleId = peopleId;
            return this;
        }

        /**
         * Null is skipped, so the key is written only when a source name is known.
         */
        public DepositTransactionBuilder sourceName(String sourceName) {
            if (sourceName != null) {
                try {
                    data.put(SOURCE_NAME_JSON_KEY, sourceName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        public DepositTransactionBuilder target(String target) {
            this.target = target;
            return this;
        }

        public DepositTransactionBuilder targetName(String targetName) {
            this.targetName = targetName;
            return this;
        }

        public DepositTransactionBuilder targetType(Integer targetType) {
            if (targetType != null) {
                try {
                    data.put(TARGET_TYPE_JSON_KEY, targetType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        @Override
        public DepositTransactionBuilder transactionDescription(String transactionDescription) {

            try {
                data.put(TRANSACTION_DESCRIPTION_JSON_KEY, transactionDescription);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return this;
        }
    }

    /**
     * Type 4; its record gets people id -1 whatever else is set.
     */
    public static final class CharityTransactionBuilder extends TransactionBuilder {
        private int typeId;
        private String target;
        private String targetName;

        public CharityTransactionBuilder() {
            super();
            this.data = new JSONObject();
            this.typeId = 4;
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId);
        }

        @Override
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }

        /**
         * Stored under the charity image key that getCharityImageUrl reads.
         */
        public CharityTransactionBuilder imageAddress(String imageAddress) {
            try {
                data.put(CHARITY_IMAGE_URL_JSON_KEY, imageAddress);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public CharityTransactionBuilder target(String target) {
            this.target = target;
            return this;
        }

        public CharityTransactionBuilder targetName(String targetName) {
            this.targetName = targetName;
            return this;
        }
    }

    /**
     * Type 12, with all payer and store details written into data and only the target name kept on
     * the builder.
     */
    public static final class PayBoomTransactionBuilder extends TransactionBuilder {
        private int typeId;
        private String targetName;

        public PayBoomTransactionBuilder() {
            super();
            this.data = new JSONObject();
            this.typeId = 12;
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId);
        }

        @Override
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }

        public PayBoomTransactionBuilder failReason(String jsonResponse) {
            try {
                data.put(PAYBOOM_PAYMENT_FAIL_REASON_JSON_KEY, jsonResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public PayBoomTransactionBuilder peopleMobile(String jsonResponse) {
            try {
                data.put(PAYBOOM_PEOPLE_MOBILE_JSON_KEY, jsonResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public PayBoomTransactionBuilder peopleName(String jsonResponse) {
            try {
                data.put(PAYBOOM_PEOPLE_NAME_JSON_KEY, jsonResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public PayBoomTransactionBuilder storeImageUrl(String jsonResponse) {
            try {
                data.put(PAYBOOM_STORE_IMAGE_URL_JSON_KEY, jsonResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public PayBoomTransactionBuilder storeName(String jsonResponse) {
            try {
                data.put(PAYBOOM_STORE_NAME_JSON_KEY, jsonResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public PayBoomTransactionBuilder targetName(String targetName) {
            this.targetName = targetName;
            return this;
        }
    }

    /**
     * Type 15; the gift record constructor copies the target name and sets the people id to -1.
     */
    public static final class GiftTransactionBuilder extends TransactionBuilder {
        private int typeId;
        private long peopleId;
        private String target;
        private String targetName;

        public GiftTransactionBuilder() {
            super();
            this.data = new JSONObject();
            this.typeId = 15;
            this.title = TransactionTypeManager.getInstance().getTransactionName(typeId);
        }

        @Override
        public TransactionHistory build() {
            return new TransactionHistory(this);
        }

        public GiftTransactionBuilder failReason(String jsonResponse) {
            try {
                data.put(GIFT_PAYMENT_FAIL_REASON_JSON_KEY, jsonResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public GiftTransactionBuilder giftOccasionalTitle(String jsonResponse) {
            try {
                data.put(GIFT_OCCASIONAL_TITLE_JSON_KEY, jsonResponse);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public GiftTransactionBuilder peopleId(long peopleId) {
            this.peopleId = peopleId;
            return this;
        }

        public GiftTransactionBuilder target(String target) {
            this.target = target;
            return this;
        }

        public GiftTransactionBuilder targetName(String targetName) {
            this.targetName = targetName;
            return this;
        }
    }

}
