/*
 * Builds display text, dedup keys and ids for transaction history records, and moves transaction
 * data between the local database and remote services. The description builders work on a
 * TransactionHistory record: transfers and withdrawals return a string, while the ATM, fee and
 * loan fillers write straight into a TextView. The only shared state is TRANSACTION_ASSETS_PREFIX,
 * which callers set and getImageUrl reads, and the encrypted preference under
 * KEY_TRANSACTION_TOKEN, which saveTransactionToken writes. Owner names are resolved in order:
 * getOwnerRequest normalizes the number, getOwnerNameImmediate runs the request synchronously, and
 * updateOwner writes the name into matching stored rows.
 */
package com.lannedor.mbank.util.transaction

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.lannedor.mbank.AppDataSource
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.common.BankInfoManager
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.databaseModel.TransactionHistory
import com.lannedor.mbank.enums.AccountType
import com.lannedor.mbank.model.transaction.category.Category
import com.lannedor.mbank.network.ServiceGenerator
import com.lannedor.mbank.network.request.EnrichType
import com.lannedor.mbank.network.request.OwnerRequest
import com.lannedor.mbank.network.response.TransactionDataResponseModel
import com.lannedor.mbank.network.service.UserService
import com.lannedor.mbank.util.SharedPreferencesUtil
import com.lannedor.mbank.util.StringUtil
import com.lannedor.mbank.util.security.CertificatePinnerGenerator
import com.lannedor.sso.SSO
import com.lannedor.sso.interfaces.ISSOListener
import com.lannedor.sso.model.User
import com.orm.query.Select
import okhttp3.CertificatePinner

object TransactionUtil {

    /**
     * Used both as the token type requested from SSO and as the scope a successful reply must
     * match before the token is stored.
     */
    private val TOKEN_TYPE = "transaction"
    /**
     * Preference key under which saveTransactionToken stores the SSO token in encrypted form.
     */
    val KEY_TRANSACTION_TOKEN = "TransactionAccountingToken_Encrypted"

    @JvmField
    var TRANSACTION_ASSETS_PREFIX = ""

    /**
     * Adds a fee: getFee for Shetab cards, internalFee otherwise. If the total is zero or more,
     * the original amount is returned, so the fee-added total survives only when it is negative.
     * Example with a fee of 50: 1000 gives 1050, which is not negative, so 1000 is returned; -1000
     * gives -950, which is returned.
     */
    private fun getTransactionWithoutFee(transactionAmount: Long, targetType: AccountType): Long {
        var transactionTotalAmount = transactionAmount

        if (targetType === AccountType.CARD_SHETAB)
            transactionTotalAmount += getFee(transactionAmount)
        else
            transactionTotalAmount += internalFee
        if (transactionTotalAmount >= 0)
            transactionTotalAmount = transactionAmount

        return transactionTotalAmount
    }

    private fun getTransferTransactionDescription(transactionHistory: TransactionHistory): String {
        var description: String

        // Uses the record's own title when the source number is one of the user's sources;
        // otherwise the result starts with the generic deposit string resource.
        description = if (AppDataSource.getInstance().isInMySourceSet(transactionHistory.sourceNum))
            transactionHistory.getTitle()
        else
            MBankApplication.appContext.getString(R.string.deposit_transaction)
        description += "، " + StringUtil.getFormatAmount(transactionHistory.amount, false)

        // The second line is added only when a target name exists. If the event name is empty, the
        // line holds only the newline, and a bank name then follows as " - name" on that new line.
        if (!TextUtils.isEmpty(transactionHistory.targetName)) {
            val bankName = BankInfoManager.getInstance()
                .getBankName(transactionHistory.targetType, transactionHistory.target)
            val eventName = getEventName(transactionHistory)

            description += if (!TextUtils.isEmpty(eventName)) "\n$eventName" else "\n"
            description += if (TextUtils.isEmpty(bankName)) "" else " - $bankName"
        }

        if (!TextUtils.isEmpty(transactionHistory.subTitle)) {
            // The subtitle gets its own line with a leading "+", and the note follows on a
            // separate last line.
            description += "\n+" + transactionHistory.subTitle
        }

        if (!TextUtils.isEmpty(transactionHistory.note)) {
            description += "\n" + transactionHistory.note
        }

        return description
    }

    /**
     * Produces "typeId_key", where the key comes from the field that identifies the counterpart
     * for that type: the target, bill id, loan number, terminal and PSP, or source number. A key
     * of "0" or an empty key yields null instead.
     */
    private fun getUniqueHash(transactionHistory: TransactionHistory): String? {
        var uniqueHash: String? = null

        when (transactionHistory.typeId) {
            1, 11 -> uniqueHash =
                getUniqueHash(transactionHistory.target)
            2 -> uniqueHash =
                getUniqueHash(transactionHistory.target)
            3 -> uniqueHash =
                getUniqueHash(transactionHistory.billId)
            4 -> uniqueHash =
                getUniqueHash(transactionHistory.target)
            5 -> uniqueHash =
                getUniqueHash(transactionHistory.loanNumber)
            // For type 6 the key is "terminalId&psp", and only when both are non-empty, e.g.
            // "T1&P2" gives "6_T1&P2". Otherwise the key is null.
            6 -> {
                uniqueHash = null
                val psp = transactionHistory.psp
                if (psp != null && psp.isNotEmpty()) {
                    val terminalId = transactionHistory.terminalId
                    if (terminalId != null && terminalId.isNotEmpty()) {
                        uniqueHash = transactionHistory.terminalId + "&" + transactionHistory.psp
                    }
                }
            }
            7 -> uniqueHash =
                getUniqueHash(transactionHistory.target)
            9 -> uniqueHash =
                getUniqueHash(transactionHistory.target)
            // For type 10, an old-format deposit SMS (source present, target empty) gets a null
            // key; any other record is keyed by its source number.
            10 -> uniqueHash =
                if (isOldDepositSms(
                        transactionHistory.sourceNum,
                        transactionHistory.target
                    )
                ) null else getUniqueHash(transactionHistory.sourceNum)
            13 -> uniqueHash =
                getUniqueHash(null as String?)
            14 -> uniqueHash = getUniqueHash(null as String?)
            15 -> uniqueHash =
                getUniqueHash(transactionHistory.target)
        }
        if ("0" == uniqueHash || "" == uniqueHash)
            return null
        else
            return transactionHistory.typeId.toString() + "_" + uniqueHash
    }

    /**
     * Builds the SSO user from the nickname split at its first space. For example, "First Middle
     * Last" gives first name "First" and last name "Middle Last". A one-word nickname keeps both
     * default names from string resources.
     */
    private fun getUser(context: Context, phoneNumber: String, userIdentifier: String): User {
        val userNickname = SettingManager.getInstance().getUserNickname()
        var firstName = context.getString(R.string.tp_first_name)
        var lastName = context.getString(R.string.tp_last_name)
        // Any exception while splitting is swallowed, which leaves the resource defaults in place.
        try {
            val namePieces = userNickname.split(" ".toRegex(), 2).toTypedArray()
            if (namePieces.size >= 2) {
                firstName = namePieces[0]
                lastName = namePieces[1]
            }
        } catch (e: Exception) {
        }

        return User(phoneNumber, firstName, lastName, userIdentifier)
    }

    @JvmStatic
    fun getUuid(transaction: TransactionHistory): String? {
        var uuid: String? = null
        try {
            // date is reduced from milliseconds to minutes
            uuid = "" + SettingManager.getInstance().getPublicKey().hashCode() + transaction.balance +
                    transaction.amount + transaction.date / 60000
        } catch (e: Exception) {
        }
        return uuid
    }

    /**
     * Title, Arabic-script comma and formatted amount, then an optional "+subtitle" line and an
     * optional note line, in the same layout as transfer descriptions.
     */
    private fun getWithdrawTransactionDescription(transactionHistory: TransactionHistory): String {
        var description: String
        description = transactionHistory.getTitle() + "، " + StringUtil.getFormatAmount(
            transactionHistory.getAmount(),
            false
        )

        if (!TextUtils.isEmpty(transactionHistory.getSubTitle())) {
            description += "\n+" + transactionHistory.getSubTitle()
        }

        if (!TextUtils.isEmpty(transactionHistory.getNote())) {
            description += "\n" + transactionHistory.getNote()
        }
        return description
    }

    /**
     * True only for type 1 records whose target is an IBAN that either fails sheba validation or
     * resolves to bank id "36". Every other case returns false.
     */
    private fun isIbanNotAllowedToGetOwnerName(transactionHistory: TransactionHistory): Boolean {
        if (transactionHistory.getTypeId() == 1) {
            val target = transactionHistory.getTarget()
            if (!target.isNullOrEmpty() && AccountType.getAccountType(target) === AccountType.IBAN) {
                // For accounts that have broken sheba number
                if (!StringUtil.isShebaValid(target)) {
                    return true
                }
                val shebaId = StringUtil.getShebaId(target)
                val bankId = BankInfoManager.getInstance().getBankIdByShebaId(shebaId)
                if (bankId == "36") {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun isOldDepositSms(historySource: String?, historyTarget: String?): Boolean {
        return !TextUtils.isEmpty(historySource) && TextUtils.isEmpty(historyTarget)
    }

    @JvmStatic
    fun saveTransactionToken(context: Context?, phoneNumber: String, userIdentifier: String) {
        // Returns early on an empty phone number or a null context. A request is made only when
        // getToken returns an empty value, so an existing token is never replaced here.
        if (phoneNumber.equals("", true) || context == null) return
        val token = getToken()
        if (TextUtils.isEmpty(token)) {
            var certificatePinner: CertificatePinner? = null
            // Pinning is applied only when the resource flag is set; otherwise SSO receives a null
            // pinner.
            if (context.resources.getBoolean(R.bool.certificate_pinning)) {
                certificatePinner = CertificatePinnerGenerator.createAsr24CertificatePinner()
            }

            // With SSO disabled by resource, the method does nothing and no token is stored.
            if (context.resources.getBoolean(R.bool.is_sso_enabled)) {
                val user = getUser(context, phoneNumber, userIdentifier)
                val hostName = context.getString(R.string.sso_server_host_name)
                // The last two arguments are lambdas, so SSO reads the encrypted MSISDN and
                // password from preferences when it calls them, not when it is built.
                val sso = SSO(
                    context,
                    user,
                    hostName,
                    null,
                    certificatePinner,
                    {
                        SharedPreferencesUtil.getEncryptString(
                            SSO.PREFERENCES_SSO_ATTR_MSISDN_ENCRYPTED()
                        )
                    },
                    { SharedPreferencesUtil.getEncryptString(SSO.PREFERENCES_SSO_ATTR_PASS_ENCRYPTED()) }
                )
                // The result arrives through the listener callback, not as a return value. The
                // token is saved only when the returned scope equals TOKEN_TYPE (ignoring case).
                // On failure nothing is written.
                sso.getToken(TOKEN_TYPE, object : ISSOListener {
                    override fun onSuccessfully(token: String?, scope: String) {
                        "$token" + "token"
                        if (TOKEN_TYPE.equals(scope, true)) {
                            SharedPreferencesUtil.saveEncryptString(
                                KEY_TRANSACTION_TOKEN,
                                token
                            )
                        }
                    }

                    override fun onFailure(code: String?, message: String?) {
                        "$message" + ""
                    }

                })
            }
        }

    }

    /**
     * @param item transaction information for accounting
     */
    @JvmStatic
    fun sendTransactionToServer(item: TransactionHistory, enrichType: EnrichType) {
        // Passes null as the third argument to enrichTransaction.
        enrichTransaction(item, enrichType, null)
    }

    /**
     * Copies the server's classification of the first returned transaction onto the record and
     * marks it sent with the current time. A null response returns null and leaves the record
     * untouched. The transactions list must not be empty, or get(0) throws. Nothing is saved here,
     * so the caller must persist the returned record.
     */
    private fun updateData(
        transactionHistory: TransactionHistory,
        transactionDataResponse: TransactionDataResponseModel?
    ): TransactionHistory? {
        if (transactionDataResponse == null) return null

        transactionHistory.isSent = true
        transactionHistory.sentTime = System.currentTimeMillis()
        transactionHistory.categoryCandidate =
            transactionDataResponse.getTransactions().get(0).getCategory()
                .getCategoryCandidate()
        // The category id is stored twice: as an Int in categoryId and as its string form in
        // category.
        transactionHistory.categoryId =
            transactionDataResponse.getTransactions().get(0).getCategory().getCategoryId()
                .toInt()
        transactionHistory.category =
            transactionDataResponse.getTransactions().get(0).getCategory().getCategoryId()
                .toString()
        transactionHistory.terminalId =
            transactionDataResponse.getTransactions().get(0).getTerminal().getTerminalId()
        // A missing image id or terminal name becomes an empty string, while missing coordinates
        // stay null.
        transactionHistory.terminalImageId =
            transactionDataResponse.getTransactions().get(0).getTerminal().getImageId() ?: ""
        transactionHistory.psp =
            transactionDataResponse.getTransactions().get(0).getTerminal().getPsp()
        transactionHistory.isAskForApprove =
            transactionDataResponse.getTransactions().get(0).getTerminal().getAskForApprove()
        transactionHistory.merchantType =
            transactionDataResponse.getTransactions().get(0).getTerminal().getMerchantType()
        transactionHistory.note =
            transactionDataResponse.getTransactions().get(0).getNote()
        transactionHistory.terminalName =
            transactionDataResponse.getTransactions().get(0).getTerminal().getName() ?: ""
        transactionHistory.latitude =
            (transactionDataResponse.getTransactions().get(0).getLocation().getLat()
                ?: null)?.toDouble()
        transactionHistory.longitude =
            (transactionDataResponse.getTransactions().get(0).getLocation().getLon()
                ?: null)?.toDouble()
        // Tags become an array, or null when the response carries none, which replaces any tags
        // the record already had.
        var resultTags: Array<String>? = null
        transactionDataResponse.getTransactions().get(0).getTags()?.let {
            resultTags = it.toTypedArray()
        }

        transactionHistory.tags = resultTags
        return transactionHistory
    }

    /**
     * Runs the network call on the calling thread. Any Throwable, from the network or parsing,
     * yields null, as does a missing body. The returned name is trimmed.
     */
    fun getOwnerNameImmediate(request: OwnerRequest): String? {
        return try {
            val userService = ServiceGenerator.getInstance().createService(UserService::class.java)
            val call = userService.getOwner(request)
            val response = call.execute().body()
            response?.name?.trim()
        } catch (exception: Throwable) {
            null
        }
    }

    /**
     * A Shetab card is sent as a plain card type. An IBAN without the "IR" prefix gets it added,
     * e.g. "12…" becomes "IR12…". The same number fills both the number and pan fields.
     */
    fun getOwnerRequest(
        accountType: Int,
        number: String,
        isForNotif: Boolean
    ): OwnerRequest {
        var newAccountType = accountType
        var newNumber = number
        if (accountType == AccountType.CARD_SHETAB.code) {
            newAccountType = AccountType.CARD.code
        } else if (accountType == AccountType.IBAN.code && !newNumber.startsWith("IR")) {
            newNumber = "IR$newNumber"
        }
        return OwnerRequest.newBuilder()
            .type(AccountType.getOwnerType(newAccountType))
            .isForNotif(isForNotif)
            .number(newNumber)
            .pan(newNumber)
            .build()
    }

    /**
     * Writes the resolved name into every stored row that refers to this number, saving each row
     * one by one. Sources are always updated. Targets are updated for non-loan numbers, and loan
     * rows are found by searching their JSON data text.
     */
    fun updateOwner(name: String, number: String, numberType: AccountType) {
        var numberOrBanKId = number
        var numberWithOutSheba = "\u200E$number"

        // The first pattern matches any source starting with the number. The third value is an
        // alternate form: the number without "IR" when it has that prefix, otherwise the number
        // prefixed with a left-to-right mark. Example: "IR12" matches "IR12…", "IR12" and "12".
        var whereStr = "SOURCE_NUM LIKE ? OR SOURCE_NUM=? OR SOURCE_NUM=?"
        // IBAN without IR or old formatted deposit number (read from sms)
        var transactions =
            Select.from(TransactionHistory::class.java).where(
                whereStr,
                arrayOf(
                    "$number%",
                    numberOrBanKId,
                    if (numberOrBanKId.startsWith("IR")) number.substring(2) else numberWithOutSheba
                )
            ).list()
        for (item in transactions) {
            item.sourceName = name
            item.save()
        }
        // Non-loan numbers match the target column exactly, in either the given form or the
        // alternate form built the same way as for sources.
        if (numberType !== AccountType.LOAN_NUMBER) {
            val firstNumberOrBanKId = number
            var secondNumberOrBanKId = numberWithOutSheba
            if (numberOrBanKId.startsWith("IR")) {
                secondNumberOrBanKId = number.substring(2)
            }
            whereStr = "TARGET=? OR TARGET=?"
            transactions = Select.from(TransactionHistory::class.java).where(
                whereStr,
                arrayOf(
                    firstNumberOrBanKId,
                    secondNumberOrBanKId
                )
            ).list()
            for (item in transactions) {
                item.targetName = name
                item.save()
            }
        } else {
            // Loan numbers are not in the target column here, so rows are found by a substring
            // match on the serialized "loan_number" value, plain or prefixed with the
            // left-to-right mark.
            whereStr = "DATA LIKE ? OR DATA LIKE ?"
            val loanHistories: MutableList<TransactionHistory> =
                Select.from(TransactionHistory::class.java).where(
                    whereStr,
                    arrayOf(
                        "%loan_number\":\"$number\"%",
                        "%loan_number\":\"$numberWithOutSheba\"%"
                    )
                ).list()
            for (itemLoan in loanHistories) {
                itemLoan.targetName = name
                itemLoan.save()
            }
        }
    }

    /**
     * Appends the trimmed image id to the prefix, e.g. prefix "p/" and " a.png " give "p/a.png". A
     * null image id returns null.
     */
    @JvmStatic
    fun getImageUrl(category: Category): String? {
        return category.getImageId()?.trim()?.let { TRANSACTION_ASSETS_PREFIX + it }
    }

    /**
     * Uses the first non-empty value of target name, category (detail view only) and subtitle. In
     * detail view the note is appended after " - ", or stands alone. The view is hidden when the
     * result is empty.
     */
    private fun fillAtmTransaction(
        descriptionView: TextView,
        transactionHistory: TransactionHistory,
        isDetail: Boolean
    ) {
        var description: String? = ""

        when {
            !TextUtils.isEmpty(transactionHistory.targetName) -> {
                description = transactionHistory.targetName
            }
            isDetail && !TextUtils.isEmpty(transactionHistory.getCategory()) -> {
                description = transactionHistory.getCategory()
            }
            !TextUtils.isEmpty(transactionHistory.getSubTitle()) -> {
                description = transactionHistory.getSubTitle()
            }
        }

        if (isDetail && !TextUtils.isEmpty(transactionHistory.getNote())) {
            description = if (TextUtils.isEmpty(description)) {
                transactionHistory.getNote()
            } else {
                "$description - ${transactionHistory.getNote()}"
            }
        }

        if (!TextUtils.isEmpty(description)) {
            descriptionView.text = description
            descriptionView.visibility = View.VISIBLE
        } else {
            descriptionView.visibility = View.GONE
        }
    }

    /**
     * Applies exactly the same selection, note handling and visibility rules as
     * fillAtmTransaction.
     */
    private fun fillFeeTransaction(
        descriptionView: TextView,
        transactionHistory: TransactionHistory,
        isDetail: Boolean
    ) {
        var description: String? = ""

        when {
            !TextUtils.isEmpty(transactionHistory.targetName) -> {
                description = transactionHistory.targetName
            }
            isDetail && !TextUtils.isEmpty(transactionHistory.getCategory()) -> {
                description = transactionHistory.getCategory()
            }
            !TextUtils.isEmpty(transactionHistory.getSubTitle()) -> {
                description = transactionHistory.getSubTitle()
            }
        }

        if (isDetail && !TextUtils.isEmpty(transactionHistory.getNote())) {
            description = if (TextUtils.isEmpty(description)) {
                transactionHistory.getNote()
            } else {
                "$description - ${transactionHistory.getNote()}"
            }
        }

        if (!TextUtils.isEmpty(description)) {
            descriptionView.text = description
            descriptionView.visibility = View.VISIBLE
        } else {
            descriptionView.visibility = View.GONE
        }
    }

    /**
     * Priority order: target name; a contact name found by target number (only when peopleName is
     * set); loan owner; category (detail only); loan number; subtitle. The note and visibility
     * handling matches the other fillers.
     */
    private fun fillLoanTransaction(
        descriptionView: TextView,
        transactionHistory: TransactionHistory,
        isDetail: Boolean
    ) {
        var description: String? = ""

        when {
            !TextUtils.isEmpty(transactionHistory.targetName) -> {
                description = transactionHistory.targetName
            }
            // The contact lookup runs twice, first as a null check and then to read the name from
            // the pair's second element.
            !TextUtils.isEmpty(transactionHistory.target)
                    && AppDataSource.getInstance()
                .getPeopleNameIdByNumber(transactionHistory.target) != null
                    && !TextUtils.isEmpty(transactionHistory.peopleName) -> {
                description = AppDataSource.getInstance()
                    .getPeopleNameIdByNumber(transactionHistory.target).second
            }
            !TextUtils.isEmpty(transactionHistory.loanOwner) -> {
                description = transactionHistory.loanOwner
            }
            isDetail && !TextUtils.isEmpty(transactionHistory.getCategory()) -> {
                description = transactionHistory.getCategory()
            }
            !TextUtils.isEmpty(transactionHistory.loanNumber) -> {
                description = transactionHistory.loanNumber
            }
            !TextUtils.isEmpty(transactionHistory.getSubTitle()) -> {
                description = transactionHistory.getSubTitle()
            }
        }

        // The note is appended only in detail view, joined with " - " when a description already
        // exists.
        if (isDetail && !TextUtils.isEmpty(transactionHistory.getNote())) {
            description = if (TextUtils.isEmpty(description)) {
                transactionHistory.getNote()
            } else {
                "$description - ${transactionHistory.getNote()}"
            }
        }

        if (!TextUtils.isEmpty(description)) {
            descriptionView.text = description
            descriptionView.visibility = View.VISIBLE
        } else {
            descriptionView.visibility = View.GONE
        }
    }

}
