/*
 * Models one bank deposit, card or both as a SyncSugarRecord, stored locally through SugarRecord
 * and mirrored to Couchbase Lite sync documents. PAN, expiry date and CVV2 live TEA-encoded in
 * their fields, and their accessors decode and re-encode them. putToProperties writes the record
 * into a MutableDocument, AES-encrypting those three values under a key built from the API key.
 * change reverses this when a synced document is updated or deleted. Records come from a server
 * deposit, from manual entry, from clone, or from change. Bursts of change calls are debounced
 * into one AccountManager clear.
 */
package com.lannedor.mbank.databaseModel

import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.lannedor.mbank.AppDataSource
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.common.AccountManager
import com.lannedor.mbank.common.BankInfoManager
import com.lannedor.mbank.common.IranPersianCalendar
import com.lannedor.mbank.db.SyncDatabase
import com.lannedor.mbank.enums.AccountCardState
import com.lannedor.mbank.enums.DepositType
import com.lannedor.mbank.enums.TimeShowType
import com.lannedor.mbank.fragment.payment.model.IViewItemAccountView
import com.lannedor.mbank.network.BaseModel.BaseRequest
import com.lannedor.mbank.network.response.AccountListResponse
import com.lannedor.mbank.util.AES
import com.lannedor.mbank.util.AppPref
import com.lannedor.mbank.util.BranchUtil
import com.lannedor.mbank.util.StringUtil
import com.lannedor.mbank.util.TEA
import com.lannedor.mbank.util.TimeUtil
import com.lannedor.mbank.view.dialogs.CardColorDialog
import com.couchbase.lite.MutableDocument
import com.orm.SugarRecord
import com.orm.dsl.Ignore
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.io.Serializable
import java.util.concurrent.TimeUnit
import javax.crypto.spec.SecretKeySpec

/**
 * Persisted account or card record that also serves as a list item through IViewItemAccountView;
 * Serializable lets the whole object be passed as one value.
 */
class AccountCard : SyncSugarRecord, Serializable, IViewItemAccountView {
    var depositNumber: String? = null

    // stored TEA-encrypted, exposed decrypted
    var pan: String? = null
        get() = TEA.doDecrypt(field)
        set(pan) {
            field = TEA.doEncrypt(pan)
        }

    // stored TEA-encrypted; longer stored values are converted to the 4-digit YYMM form
    var expireDate: String? = null
        get() = if (TEA.doDecrypt(field).length > 4) {
            // Stored values longer than four characters are treated as milliseconds or a dashed
            // formatted date and reduced to YYMM. Any value of four characters or fewer is
            // returned as decoded.
            getExpireDate4digitFromMs(TEA.doDecrypt(field))
        } else {
            TEA.doDecrypt(field)
        }
        set(expireDate) {
            field = TEA.doEncrypt(expireDate)
        }

    /**
     * Builds a record from a server deposit. manual is false, the stored CVV2 is the encoding of
     * an empty string, and a null or empty server expiry becomes "". lastBalance also stamps
     * lastUpdated, which is then set again to the current date.
     */
    constructor(depositBean: AccountListResponse.RelatedDeposit) : super() {
        depositNumber = depositBean.getDepositNumber()
        title = BranchUtil.getTitleFrom(depositBean.getDepositNumber(), BankInfoManager.getInstance().getBankPersianNameById(BankInfoManager.getInstance().getDefaultBankId()))
        lastBalance = depositBean.getBalance().toLong()
        lastBlockedAmount = 0
        shebaNumber = StringUtil.removeIRFromSheba(depositBean.getIban())
        pan = depositBean.getPan()
        // An empty expiry is kept as an empty string, so the expiry checks below see it as empty
        // and return false or 0.
        this.expireDate = if (depositBean.getExpireDate().isNullOrEmpty()) "" else depositBean.getExpireDate()
        lastUpdated = TimeUtil.getCurrentDate()
        depositType = DepositType.getDepositTypeByName(depositBean.getGroup()).name
        cvv2 = TEA.doEncrypt("")
        manual = false
        this.multiSignature = depositBean.isMultiSignature()
        // New records take AppDataSource's last order value, which places them by that counter in
        // the ordering.
        accountOrder = calculateAccountOrder()
        accountColor = ContextCompat.getColor(MBankApplication.appContext, R.color.card_lime)
        cardColor = ""
        cardColorDark = ""
    }

    /**
     * Builds a manually entered record: manual is true and depositType is UNKNOWN. The caller's
     * lastUpdated survives because it is assigned after lastBalance, whose setter overwrites
     * lastUpdated with the current date.
     */
    constructor(depositNumber: String, pan: String, cvv2: String, title: String,
                expireDate: String, shebaNumber: String, lastUpdated: Long, lastBalance: Long,
                lastBlockedAmount: Long, multiSignature: Boolean, owner: String) : super() {
        this.depositNumber = depositNumber
        this.pan = pan
        // cvv2 has no custom setter, so the value is encoded here by hand; setCvv2 does the same
        // thing.
        this.cvv2 = TEA.doEncrypt(cvv2)
        this.title = title
        this.owner = owner
        this.expireDate = expireDate
        this.shebaNumber = StringUtil.removeIRFromSheba(shebaNumber)
        this.depositType = DepositType.UNKNOWN.name
        this.lastBalance = lastBalance
        this.lastUpdated = lastUpdated
        this.lastBlockedAmount = lastBlockedAmount
        this.manual = true
        this.multiSignature = multiSignature
        this.accountOrder = calculateAccountOrder()
        this.accountColor = ContextCompat.getColor(MBankApplication.appContext, R.color.card_lime)
        this.cardColor = ""
        this.cardColorDark = ""
    }

    /**
     * No-arg constructor used by clone and change, and by SugarRecord when it builds records from
     * rows.
     */
    constructor() : super()

    var title: String? = null

    @Ignore
    var isEnabled: Boolean = true

    /**
     * First six characters of the decoded PAN, for example "123456" from "1234567890123456". It
     * returns "" when the PAN is null or shorter than six characters.
     */
    val shetabIdentifierCode: String
        get() {
            val pan = this.pan
            if (pan != null) {
                if (pan.length >= 6) {
                    return pan.substring(0, 6)
                }
            }
            return ""
        }
    var manual: Boolean = false

    /**
     * Read-only alias of manual, which is true for the hand-entered constructor and false for the
     * server one.
     */
    val isManual: Boolean
        get() = manual

    /**
     * Each assignment also stamps lastUpdated with the current date. Callers that need a specific
     * lastUpdated must set it after this, as the constructors, clone and change do.
     */
    var lastBalance: Long = 0
        set(value) {
            field = value
            lastUpdated = TimeUtil.getCurrentDate()
        }

    val isCardAvailable: Boolean
        get() = !this.pan.isNullOrEmpty()

    /**
     * True only when both a deposit number and a PAN are present.
     */
    fun isAccountCardConnected(): Boolean {
        return !this.depositNumber.isNullOrEmpty() && !this.pan.isNullOrEmpty()
    }

    /**
     * A PAN is present and BankInfoManager does not classify it as a Shetab card.
     */
    val isBankCardAvailable: Boolean
        get() = !this.pan.isNullOrEmpty() && !BankInfoManager.getInstance().isShetabCard(this.pan)

    /**
     * A deposit number is present and isBankCardAvailable is false; a Shetab card PAN therefore
     * still counts as deposit-only here.
     */
    val isJustDepositAvailable: Boolean
        get() = !this.depositNumber.isNullOrEmpty() && !this.isBankCardAvailable

    /**
     * Both a deposit number and a non-Shetab PAN are present, since isOnlyDepositAvailable only
     * tests the deposit number.
     */
    val isDepositAndCardAvailable: Boolean
        get() = this.isOnlyDepositAvailable && this.isBankCardAvailable

    var lastUpdated: Long = 0
    var accountOrder: Int = 0
    /**
     * Reads never return null: an unset owner reads as "".
     */
    var owner: String? = null
        get() = if (field != null) {
            field
        } else ""

    /**
     * Encrypts the decoded expiry with AES (flag false) under the UTF-8 bytes of the API key, then
     * trims it. Callers in putToProperties catch its exceptions and write null instead.
     */
    private val expireDateEncryptedByAES: String?
        get() = AES.crypto(SecretKeySpec(BaseRequest.getAPIKey().toByteArray(charset("UTF-8")), "AES"), expireDate, false)?.trim()

    /**
     * Same AES scheme applied to the decoded PAN. documentIds also uses its text before the first
     * "=" as a card identifier.
     */
    private val panEncryptedByAES: String?
        get() = AES.crypto(SecretKeySpec(BaseRequest.getAPIKey().toByteArray(charset("UTF-8")), "AES"), pan, false)?.trim()

    /**
     * Same AES scheme applied to the decoded CVV2.
     */
    private val cvv2EncryptedByAES: String?
        get() = AES.crypto(SecretKeySpec(BaseRequest.getAPIKey().toByteArray(charset("UTF-8")), "AES"), getCvv2(), false)?.trim()

    // stored TEA-encrypted; the accessors decrypt and encrypt
    private var cvv2: String? = null

    /**
     * Decodes the stored CVV2. It is exposed as get/set functions rather than property accessors,
     * and the private field keeps the encoded form.
     */
    fun getCvv2(): String? {
        return TEA.doDecrypt(cvv2)
    }

    /**
     * Encodes before storing, so the field never holds plain CVV2 text when written through this
     * method.
     */
    fun setCvv2(cvv2: String?) {
        this.cvv2 = TEA.doEncrypt(cvv2)
    }

    var cardStatus: Boolean = false
    var defaultCard: Boolean = false
    var accountColor: Int = 0
        get() = if (field != 0 && !CardColorDialog.isOutOfCardColorRange(field)) {
            field
        } else -1
    /**
     * cardColor and cardColorDark are strings that the constructors initialise to "" and change
     * fills from the document, defaulting to "".
     */
    var cardColor: String = ""
    var cardColorDark: String = ""
    var currency: String? = null
    var shebaNumber: String? = null
    var depositType: String? = null
        get() = field ?: "UNKNOWN"
    var lastBlockedAmount: Long = 0

    val depositTypeEnum: DepositType
        get() = DepositType.getDepositTypeByName(this.depositType)

    /**
     * Start of day, in milliseconds, of the 30th of the expiry month. Only four-character YYMM
     * values are handled; anything else yields 0.
     */
    val expireDateMS: Long?
        get() {
            val expireDate = this.expireDate
            val response: String
            if (expireDate != null && !TextUtils.isEmpty(expireDate) && expireDate.length == 4) {
                response = "14"
                val year: String = expireDate.substring(0, 2)
                val finalMonth = expireDate.substring(2, 4)

                // two-digit Persian year: 90 and above belong to the 1300s
                val finalYear: String = if (Integer.parseInt(year) == 0 || Integer.parseInt(year) < 90) {
                    response + year
                } else {
                    "13$year"
                }

                val currentDate = IranPersianCalendar()
                currentDate.setPersianDate(finalYear.toInt(), finalMonth.toInt(), 30)
                val timeMilliseconds = currentDate.getTime().time
                return TimeUtil.getStartOfDayZeroMs(timeMilliseconds)
            }
            return 0
        }

    /**
     * True only from the 15th of the expiry month through its end, comparing Persian year and
     * month with today's date. The name says ten days, but the check is a fixed day-of-month test.
     */
    val isLessThanTenDaysToExpireCard: Boolean
        get() {
            val expireDate = this.expireDate

            if (!TextUtils.isEmpty(expireDate)) {
                // The expiry is read as YYMM: two-digit years above 50 map to the 1300s and others
                // to the 1400s, so "0307" is 1403 month 7 and "9912" is 1399 month 12.
                val expireYearDigits = Integer.valueOf(expireDate!!.substring(0, 2)) as Int
                val expireYear = expireYearDigits + if (expireYearDigits > 50) 1300 else 1400
                val expireMonth = (Integer.valueOf(expireDate.substring(2, 4)) as Int)
                // Today's date is formatted as SHORT_DATE and split on "/". Its first three parts
                // are read as year, month and day.
                val currentDateArray = TimeUtil.getFormattedTime(System.currentTimeMillis(), TimeShowType.SHORT_DATE, false).split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val currentYear = Integer.valueOf(currentDateArray[0]) as Int
                val currentMonth = Integer.valueOf(currentDateArray[1]) as Int
                val currentDayOfMonth = Integer.valueOf(currentDateArray[2]) as Int
                // Example: expiry "0307" with today 1403/07/20 returns true, while 1403/07/14 or
                // 1403/08/01 returns false.
                if (currentYear == expireYear && currentMonth == expireMonth && currentDayOfMonth >= 15) {
                    return true
                }
            }
            return false
        }

    /**
     * Expired once today's Persian year passes the expiry year, or the years match and the month
     * is later. During the expiry month itself the card still counts as valid.
     */
    val isExpiredCard: Boolean
        get() {
            val expireDate = this.expireDate
            if (!TextUtils.isEmpty(expireDate)) {
                val expireYearDigits = Integer.valueOf(expireDate!!.substring(0, 2)) as Int
                val expireYear = expireYearDigits + if (expireYearDigits > 50) 1300 else 1400
                val expireMonth = (Integer.valueOf(expireDate.substring(2, 4)) as Int)
                val currentDateArray = TimeUtil.getFormattedTime(System.currentTimeMillis(), TimeShowType.SHORT_DATE, false).split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val currentYear = Integer.valueOf(currentDateArray[0]) as Int
                val currentMonth = Integer.valueOf(currentDateArray[1]) as Int
                // Example: expiry "0307" is expired on 1403/08/01 or 1404/01/01, but not on
                // 1403/07/30.
                if (currentYear > expireYear) {
                    return true
                } else if (currentYear == expireYear && currentMonth > expireMonth) {
                    return true
                }
            }
            return false
        }

    /**
     * Table name reported to the sync layer; it is also the suffix of each document id built in
     * documentIds.
     */
    override val syncDBTableName: String get() {
        return TABLE_NAME
    }

    override fun getName() {

    }

    /**
     * Copies the given record, not this, into the sync document. Expiry, PAN and CVV2 are
     * AES-encrypted; if encryption throws, that column is written as null and the rest of the
     * write goes on.
     */
    override fun putToProperties(document: MutableDocument, sugarRecord: SyncSugarRecord) {
        val card = sugarRecord as AccountCard

        document.setInt(ACCOUNT_ORDER_COLUMN, card.accountOrder)
        // Written through the getter, so an unset or out-of-range colour is synced as -1.
        document.setInt(ACCOUNT_COLOR_COLUMN, card.accountColor)
        document.setString(CARD_COLOR_COLUMN, card.cardColor)
        document.setString(CARD_COLOR_COLUMN_DARK, card.cardColorDark)
        document.setBoolean(CARD_STATUS_COLUMN, card.cardStatus)
        document.setBoolean(DEFAULT_CARD_COLUMN, card.defaultCard)
        document.setBoolean(MULTI_SIGNATURE_COLUMN, card.multiSignature)
        document.setString(CURRENCY_COLUMN, card.currency)
        document.setString(DEPOSIT_NUMBER_COLUMN, card.depositNumber)
        try {
            document.setString(EXPIRE_DATE_COLUMN, card.expireDateEncryptedByAES)
        } catch (e: Exception) {
            document.setString(EXPIRE_DATE_COLUMN, null)
        }
        document.setLong(LAST_BALANCE_COLUMN, card.lastBalance)
        document.setLong(LAST_UPDATE_COLUMN, card.lastUpdated)
        document.setLong(LAST_BLOCKED_AMOUNT_COLUMN, card.lastBlockedAmount)
        document.setBoolean(MANUAL_COLUMN, card.manual)
        try {
            document.setString(PAN_COLUMN, card.panEncryptedByAES)
        } catch (e: Exception) {
            document.setString(PAN_COLUMN, null)
        }
        // For Shetab cards no CVV2 column is written at all, so any earlier value in the document
        // is left untouched.
        if (!BankInfoManager.getInstance().isShetabCard(card.pan)) {
            try {
                document.setString(CVV2_COLUMN, card.cvv2EncryptedByAES)
            } catch (e: Exception) {
                document.setString(CVV2_COLUMN, null)
            }
        }
        document.setString(SHEBA_NUMBER_COLUMN, card.shebaNumber)
        document.setString(DEPOSIT_TYPE_COLUMN, card.depositType)
        document.setString(TITLE_COLUMN, card.title)
    }

    override val documentIds: ArrayList<String> get() {
        val documentIds: ArrayList<String> = ArrayList()
        // Records with a deposit number return an empty list. Otherwise the list holds one id of
        // the form cloud username + "identifier" + identifier + "table" + TABLE_NAME, for example
        // "u1identifierABCtableACCOUNT_CARD".
        if (!isOnlyDepositAvailable) {
            // without a deposit number the AES-encrypted PAN, cut before its padding, identifies the card
            val tableIdentifier = if (!TextUtils.isEmpty(this.depositNumber)) {
                this.depositNumber
            } else {
                panEncryptedByAES?.let { it.substring(0, it.indexOf("=")) }
            }
            documentIds.add("${AppPref.getCloudUsername()}identifier${tableIdentifier}table$TABLE_NAME")
        }
        return documentIds
    }

    /**
     * Despite the name, this only checks that a deposit number is present; a PAN may exist
     * alongside it.
     */
    val isOnlyDepositAvailable: Boolean
        get() = !this.depositNumber.isNullOrEmpty()

    /**
     * Nullable overload used by clone: null leaves both balance and timestamp unchanged. The
     * second lastUpdated assignment repeats what the property setter already did.
     */
    fun setLastBalance(lastBalance: Long?) {
        if (lastBalance != null) {
            this.lastBalance = lastBalance
            lastUpdated = TimeUtil.getCurrentDate()
        }
    }

    /**
     * Moves the record up the list by lowering its order number, stopping at 1, and saves at once.
     * Values of 1 or less, including the unset 0, are left unchanged.
     */
    fun increaseOrder() {
        if (this.accountOrder <= 1) {
            return
        }
        this.accountOrder--
        save()
    }

    /**
     * Moves the record down by raising its order number, with no upper bound, and saves.
     */
    fun decreaseOrder() {
        this.accountOrder++
        save()
    }

    /**
     * Orders below 1 are ignored. Any other value is stored and saved without checking for clashes
     * with other records.
     */
    fun setOrder(newOrder: Int) {
        if (newOrder < 1) {
            return
        }
        this.accountOrder = newOrder
        save()
    }

    private fun calculateAccountOrder(): Int {
        return AppDataSource.getInstance().lastOrder
    }

    /**
     * Refreshes a stored record from a server deposit and saves it. Unlike the constructor it
     * leaves manual, depositType, colours and multiSignature untouched, and it assigns an order
     * only when none is set yet.
     */
    fun updateAccountCard(depositBean: AccountListResponse.RelatedDeposit) {
        depositNumber = depositBean.getDepositNumber()
        lastBalance = depositBean.getBalance().toLong()
        lastBlockedAmount = 0
        shebaNumber = StringUtil.removeIRFromSheba(depositBean.getIban())
        pan = depositBean.getPan()
        lastUpdated = TimeUtil.getCurrentDate()
        if (accountOrder == 0) accountOrder = calculateAccountOrder()
        // A title still equal to the default bank's Persian name is rebuilt from the deposit
        // number; any other title is kept.
        if (this.title == BankInfoManager.getInstance().getBankPersianNameById(BankInfoManager.getInstance().getDefaultBankId())) {
            title = BranchUtil.getTitleFrom(depositBean.getDepositNumber(), BankInfoManager.getInstance().getBankPersianNameById(BankInfoManager.getInstance().getDefaultBankId()))
        }
        try {
            val expireDate = depositBean.getExpireDate()
            if (expireDate != null) {
                // Both sides are compared in YYMM form. Only when the expiry really changes is the
                // stored CVV2 dropped, by setting the raw field to null.
                if (this.expireDate != getExpireDate4digitFromMs(expireDate)) {
                    this.expireDate = getExpireDate4digitFromMs(expireDate)
                    cvv2 = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A failure while reading or applying the card state is ignored, so the save below still
        // happens.
        try {
            val cardState = depositBean.getCardState()
            if (cardState != null) {
                this.cardState = cardState
            }
        } catch (e: Exception) {
        }
        save()
    }

    private fun getDateFromFormatterTime(date: String): Long {
        return TimeUtil.getMsFromFormattedTime(date)
    }

    /**
     * Accepts either a dashed formatted date, parsed by TimeUtil, or a millisecond count. It
     * returns the last two digits of the Persian year plus a zero-padded month, for example 1403
     * month 7 giving "0307".
     */
    private fun getExpireDate4digitFromMs(expireDateMs: String): String {
        val iranCalendar = IranPersianCalendar()
        if (expireDateMs.contains("-")) {
            iranCalendar.timeInMillis = getDateFromFormatterTime(expireDateMs)
        } else {
            // Non-dashed input must parse as a Long; otherwise toLong throws to the caller.
            // updateAccountCard catches that, but the expireDate getter does not.
            iranCalendar.timeInMillis = expireDateMs.toLong()
        }
        return iranCalendar.getPersianYear().toString().substring(2, 4) +
                if (iranCalendar.getPersianMonth().toString().length == 1) "0" + iranCalendar.getPersianMonth() else iranCalendar.getPersianMonth().toString()
    }

    /**
     * multiSignature is copied by clone and synced through MULTI_SIGNATURE_COLUMN; documents
     * without that column load as false in change.
     */
    var multiSignature: Boolean = false

    val isMultiSignature: Boolean
        get() = multiSignature

    var cardState: String? = null

    /**
     * cardState holds an AccountCardState name. isBlocked and isExpireCloneFromServer compare it
     * to the BLOCKED and EXPIRED names, and a null state matches neither.
     */
    val isBlocked: Boolean
        get() = cardState == AccountCardState.BLOCKED.name

    val isExpireCloneFromServer: Boolean
        get() = cardState == AccountCardState.EXPIRED.name

    /**
     * Unlike BankInfoManager's check used in putToProperties and change, this returns false for a
     * null or empty PAN without consulting it.
     */
    fun isShetabCard(): Boolean {
        return !this.pan.isNullOrEmpty() && BankInfoManager.getInstance().isShetabCard(this.pan)
    }

    companion object {

        const val TABLE_NAME = "ACCOUNT_CARD"

        const val PAN_COLUMN = "PAN"
        const val EXPIRE_DATE_COLUMN = "EXPIRE_DATE"
        const val CVV2_COLUMN = "CVV2"
        const val MULTI_SIGNATURE_COLUMN = "MULTI_SIGNATURE"
        const val TITLE_COLUMN = "TITLE"
        const val ID_COLUMN = "ID"
        const val DEPOSIT_NUMBER_COLUMN = "DEPOSIT_NUMBER"
        const val LAST_UPDATE_COLUMN = "LAST_UPDATED"
        const val LAST_BALANCE_COLUMN = "LAST_BALANCE"
        const val LAST_BLOCKED_AMOUNT_COLUMN = "LAST_BLOCKED_AMOUNT"
        const val SHEBA_NUMBER_COLUMN = "SHEBA_NUMBER"
        const val DEPOSIT_TYPE_COLUMN = "DEPOSIT_TYPE"
        const val MANUAL_COLUMN = "MANUAL"
        const val ACCOUNT_ORDER_COLUMN = "ACCOUNT_ORDER"
        const val ACCOUNT_COLOR_COLUMN = "ACCOUNT_COLOR"
        const val CARD_COLOR_COLUMN = "CARD_COLOR"
        const val CARD_COLOR_COLUMN_DARK = "CARD_COLOR_DARK"
        const val CARD_STATUS_COLUMN = "CARD_STATUS"
        const val DEFAULT_CARD_COLUMN = "DEFAULT_CARD"
        const val CURRENCY_COLUMN = "CURRENCY"
        const val OWNER_COLUMN = "OWNER"

        /**
         * Subscription to the debounced relay. It is created lazily on the first change call and
         * recreated whenever it is null or disposed.
         */
        private var accountCardChangeDisposable: Disposable? = null
        private val accountCardChangeRelay = PublishSubject.create<Boolean>()

        /**
         * Inverse of the *EncryptedByAES getters: AES with the decrypt flag under the same
         * API-key-derived key.
         */
        private fun decryptedByAES(input: String?): String? {
            return AES.crypto(SecretKeySpec(BaseRequest.getAPIKey().toByteArray(charset("UTF-8")), "AES"), input, true)
        }

        private fun convertCloudTableIdentifierToDBPan(input: String?): String? {
            // The identifier in a document id is the AES-encrypted PAN cut before its first "=".
            // This appends one "=", AES-decrypts it, then TEA-encodes the result, so it can be
            // compared with the stored PAN column.
            return TEA.doEncrypt(decryptedByAES(if (input != null) "$input=" else null))
        }

        /**
         * Applies one synced document to the local table, deleting or creating/updating the
         * matching record, then signals the debounced AccountManager clear. The early returns
         * below skip that signal.
         */
        fun change(documentId: String, isDeletion: Boolean) {
            // Example: "u1identifierABCtableACCOUNT_CARD" splits to "ABCtableACCOUNT_CARD" after
            // the last "identifier", then "ABC" before the first "table".
            val tmp = documentId.split("identifier").lastOrNull()
            val pan = tmp?.split("table")?.firstOrNull()
            val tmpDepositInfo = convertCloudTableIdentifierToDBPan(pan)
            var oldAccountCard: AccountCard? = null
            if (!pan.isNullOrBlank()) {
                // The identifier is tried both as a PAN (through its encoded form) and as a raw
                // deposit number. The first match wins.
                val oldAccountCardList = SugarRecord.find(AccountCard::class.java, "$PAN_COLUMN=? OR $DEPOSIT_NUMBER_COLUMN=?", tmpDepositInfo, pan)
                oldAccountCard = oldAccountCardList.firstOrNull()
            }

            if (isDeletion) {
                oldAccountCard?.delete()
            } else {
                // A document missing from SyncDatabase ends the call without saving or notifying.
                val document = SyncDatabase.getInstance().getDocument(documentId) ?: return
                val accountCard = oldAccountCard ?: AccountCard()
                // A matched local record that has a deposit number is never overwritten from the
                // cloud document.
                if (accountCard.isOnlyDepositAvailable) {
                    return
                }
                accountCard.accountOrder = document.getInt(ACCOUNT_ORDER_COLUMN)
                // Columns that may be missing from documents get defaults: colour 0 (read back as
                // -1), empty card colours, no multi-signature, and no blocked amount.
                accountCard.accountColor = if (document.contains(ACCOUNT_COLOR_COLUMN)) document.getInt(ACCOUNT_COLOR_COLUMN) else 0
                accountCard.cardColor = (if (document.contains(CARD_COLOR_COLUMN)) document.getString(CARD_COLOR_COLUMN) else null) ?: ""
                accountCard.cardColorDark = (if (document.contains(CARD_COLOR_COLUMN_DARK)) document.getString(CARD_COLOR_COLUMN_DARK) else null) ?: ""
                accountCard.cardStatus = document.getBoolean(CARD_STATUS_COLUMN)
                accountCard.defaultCard = document.getBoolean(DEFAULT_CARD_COLUMN)
                accountCard.multiSignature = document.contains(MULTI_SIGNATURE_COLUMN) && document.getBoolean(MULTI_SIGNATURE_COLUMN)
                accountCard.currency = document.getString(CURRENCY_COLUMN)
                accountCard.depositNumber = document.getString(DEPOSIT_NUMBER_COLUMN)

                val localExpireDate = try {
                    decryptedByAES(document.getString(EXPIRE_DATE_COLUMN))
                } catch (e: Exception) {
                    null
                }

                accountCard.expireDate = localExpireDate
                // lastBalance stamps the current time, so lastUpdated is assigned right after it
                // to keep the document's value.
                accountCard.lastBalance = document.getLong(LAST_BALANCE_COLUMN)
                accountCard.lastUpdated = document.getLong(LAST_UPDATE_COLUMN)
                accountCard.lastBlockedAmount = if (document.contains(LAST_BLOCKED_AMOUNT_COLUMN)) document.getLong(LAST_BLOCKED_AMOUNT_COLUMN) else 0
                // Documents without a MANUAL column count as manual exactly when they carry no
                // deposit number.
                accountCard.manual = if (document.contains(MANUAL_COLUMN)) document.getBoolean(MANUAL_COLUMN) else document.getString(DEPOSIT_NUMBER_COLUMN).isNullOrEmpty()

                val postDecodedPan = try {
                    decryptedByAES(document.getString(PAN_COLUMN))
                } catch (e: Exception) {
                    null
                }
                // a decrypted value that does not look like a card number is not applied at all
                if (!postDecodedPan.isNullOrEmpty() && !"[0-9]{1,4}[-.]?[0-9]{1,4}[-.]?[0-9]{3,12}[-.]?[0-9]{1,4}".toRegex().matches(postDecodedPan)) {
                    return
                }
                accountCard.pan = postDecodedPan

                // CVV2 is taken from the document only for non-Shetab cards; for Shetab cards the
                // local CVV2 is kept as it was.
                if (!BankInfoManager.getInstance().isShetabCard(accountCard.pan)) {
                    accountCard.setCvv2(try {
                        decryptedByAES(document.getString(CVV2_COLUMN))
                    } catch (e: Exception) {
                        null
                    })
                }
                accountCard.shebaNumber = document.getString(SHEBA_NUMBER_COLUMN)
                accountCard.depositType = document.getString(DEPOSIT_TYPE_COLUMN)
                accountCard.title = document.getString(TITLE_COLUMN)
                // Saves through SugarRecord, which inserts a new AccountCard or updates the
                // matched one.
                SugarRecord.save(accountCard)
            }

            // debounced notification that clears the AccountManager
            if (accountCardChangeDisposable?.isDisposed != false)
                initAccountCardChangeObservable()
            accountCardChangeRelay.onNext(true)
        }

        private fun initAccountCardChangeObservable() {
            accountCardChangeDisposable = accountCardChangeRelay
                    .debounce(200, TimeUnit.MILLISECONDS)
                    .subscribe {
                        // getInstance may return null, and the safe call then skips the clear.
                        AccountManager.getInstance()?.clear()
                    }
        }

        @JvmStatic
        fun clone(existingAccountCard: AccountCard): AccountCard = AccountCard().apply {
            setCvv2(existingAccountCard.getCvv2())
            expireDate = existingAccountCard.expireDate
            multiSignature = existingAccountCard.multiSignature
            pan = existingAccountCard.pan
            title = BranchUtil.getTitleFrom(existingAccountCard.depositNumber, existingAccountCard.title)
            owner = existingAccountCard.owner
            depositNumber = existingAccountCard.depositNumber
            shebaNumber = existingAccountCard.shebaNumber
            depositType = existingAccountCard.depositType
            // The balance is set before lastUpdated, because setting it stamps the current time;
            // the next line then restores the source's timestamp.
            setLastBalance(existingAccountCard.lastBalance)
            lastUpdated = existingAccountCard.lastUpdated
            lastBlockedAmount = existingAccountCard.lastBlockedAmount
            accountOrder = existingAccountCard.accountOrder
            accountColor = existingAccountCard.accountColor
            cardColor = existingAccountCard.cardColor
            cardColorDark = existingAccountCard.cardColorDark
            manual = existingAccountCard.manual
            cardStatus = existingAccountCard.cardStatus
            defaultCard = existingAccountCard.defaultCard
        }

    }
}
