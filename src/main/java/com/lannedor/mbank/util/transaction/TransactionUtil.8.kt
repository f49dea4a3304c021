/*
 * Matches bank statement entries against stored transaction history, and turns statement entries
 * into TransactionHistory records; it also holds lookup tables for fees and icons and a permission
 * flag. The private overload unpacks a statement's notification model into the parameters of the
 * public checkSimilarTransactions. That method queries TransactionHistory through the ORM's Select
 * using a date window, amount and balance filters and several forms of the account number, then
 * drops candidates by reference number. Card and deposit numbers are translated into each other
 * through AppDataSource, and each number is also tried with a U+200E prefix.
 */
package com.lannedor.mbank.util.transaction

import com.lannedor.mbank.AppDataSource
import com.lannedor.mbank.R
import com.lannedor.mbank.databaseModel.TransactionHistory
import com.lannedor.mbank.enums.AccountType
import com.lannedor.mbank.enums.TransactionStatus
import com.lannedor.mbank.network.response.CardStatementResponse
import com.orm.query.Select
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic

object TransactionUtil {

    /**
     * Source type is chosen in this order: the model's explicit sourceType, then a type inferred
     * from sourceNum, then one inferred from cardNumber. The source number falls back to
     * cardNumber when empty. The target type is explicit, else inferred from the target, else
     * null. The statement id is always passed as null. The !! on date, balance and amount throw if
     * the statement lacks them.
     */
    private fun checkSimilarTransactions(result: CardStatementResponse.StatementBeanClient, cardNumber: String): TransactionHistory? {
        val states = result.notificationModel
        val sourceType = states?.sourceType
        val sourceNum = states?.sourceNum ?: states?.sourceNum
        val targetType = states?.targetType
        val target = states?.targetNum ?: states?.targetNum
        return checkSimilarTransactions(
                result.date!!.toLong(), result.balance!!, result.amount!!,
                if (sourceType != null) AccountType.getAccountType(sourceType) else if (!sourceNum.isNullOrEmpty()) AccountType.getAccountType(sourceNum) else AccountType.getAccountType(cardNumber),
                if (sourceNum.isNullOrEmpty()) cardNumber else sourceNum, if (targetType != null) AccountType.getAccountType(targetType) else if (!target.isNullOrEmpty()) AccountType.getAccountType(target) else null, target ?: states?.targetNum, states?.refNum, null, states?.typeId)
    }

    @JvmStatic
    fun buildTransactionFromStatement(beanClient: CardStatementResponse.StatementBeanClient, cardNumber: String): TransactionHistory {
        val states = beanClient.notificationModel
        // A builder is taken from the notification model when one exists; otherwise the sign of
        // the amount decides the builder, so an amount of 0 yields a withdrawal builder.
        val typeId = getSimilarTransactionType(beanClient, cardNumber)
        val builder: TransactionHistory.TransactionBuilder = if (states != null)
            getTransactionFromNotificationModel(states, typeId, beanClient.amount!! > 0, states.refNum, null)
        else
            if (beanClient.amount!! > 0) TransactionHistory.DepositTransactionBuilder().peopleId(-1)
            else TransactionHistory.WithdrawTransactionBuilder().peopleId(-1)
        // Balance, date and amount treat 0 as unset, so a builder value of 0 is replaced by the
        // statement's value; the other fields are filled only when null.
        if (builder.balance == null || builder.balance == 0L) builder.balance(beanClient.balance!!)
        if (builder.date == null || builder.date == 0L) builder.date(beanClient.date!!.toLong())
        if (builder.transactionDescription == null) builder.transactionDescription(beanClient.description)
        if (builder.amount == null || builder.amount == 0L) builder.amount(beanClient.amount!!)
        if (builder.sourceType == null) builder.sourceType(AccountType.DEPOSIT.code)
        if (builder.trackId == null) builder.trackId(states?.refNum)
        if (builder.status == null) builder.status(TransactionStatus.DONE)
        if (builder.note == null) builder.note("")
        // The statement's own card is the target of a deposit and the source of anything else, and
        // it is set only if the builder left that side empty.
        if (builder is TransactionHistory.DepositTransactionBuilder) {
            if (builder.target == null) builder.target(cardNumber)
        } else if (builder.source == null) builder.source(cardNumber)
        return builder.build()
    }

    /**
     * Finds the stored transaction that best matches the given params
     *
     * @param transactionDate            -> date of the transaction
     * @param transactionBalance         -> balance of the transaction
     * @param transactionAmount          -> amount of the transaction
     * @param transactionTargetTargetType -> target source type of the transaction
     * @param transactionTarget         -> target of the transaction
     * @return the matching transaction from db if exists otherwise NULL
     */
    @JvmStatic
    fun checkSimilarTransactions(transactionDate: Long, transactionBalance: Long,
                                 transactionAmount: Long, transactionSourceType: AccountType?, transactionSourceNum: String?
                                 , transactionTargetTargetType: AccountType?, transactionTarget: String?,
                                 transactionReferenceNumber: String?, transactionStatementId: String?, typeId: Int?): TransactionHistory? {
        // allowed time difference around the transaction date
        val dateOffset = 120000L
        // The window is ±120000 around the date, e.g. a date of 1000000 searches 880000 through
        // 1120000 inclusive.
        val beforeDate = transactionDate - dateOffset
        val afterDate = transactionDate + dateOffset
        val output: List<TransactionHistory>
        // Negative amounts are matched by their source account; zero and positive amounts go to
        // the target branch below.
        if (transactionAmount < 0) {
            var myTrSource = transactionSourceNum
            // Pulls the first account-like digit run out of free text, e.g. "to 1234-5678-901-23"
            // yields "1234-5678-901-23"; without a match the raw value is kept.
            val matcher = Pattern.compile("[0-9]{1,4}[-.]?[0-9]{1,4}[-.]?[0-9]{3,12}[-.]?[0-9]{1,4}").matcher(transactionSourceNum
                    ?: "")
            if (matcher.find()) myTrSource = matcher.group()
            // UNKNOWN and DEPOSIT are re-derived from the extracted number. A null type stays null
            // and falls to the else branch of the next when.
            val checkedSourceAccountType = if (transactionSourceType != null) {
                when (transactionSourceType) {
                    AccountType.UNKNOWN, AccountType.DEPOSIT -> {
                        AccountType.getAccountType(myTrSource)
                    }
                    else -> {
                        transactionSourceType
                    }
                }
            } else {
                transactionSourceType
            }
            var sourceNumForQuery: String?
            var checkedForeignSourceNum: String? = null
            when (checkedSourceAccountType) {
                // For a card, the lookup uses the linked deposit number, and the prefixed form of
                // that deposit number is also accepted.
                AccountType.CARD -> {
                    val deposit = AppDataSource.getInstance()
                            .getDepositNumberByPan(myTrSource)
                    sourceNumForQuery = deposit
                    checkedForeignSourceNum = if (deposit == null) null else "\u200E$deposit"
                }
                // For a deposit, the lookup uses the linked PAN, while the prefixed form of the
                // deposit number itself is the alternative.
                AccountType.DEPOSIT -> {
                    val deposit = AppDataSource.getInstance()
                            .getPanByDepositNumber(myTrSource)
                    checkedForeignSourceNum = if (myTrSource == null) null else "\u200E$myTrSource"
                    sourceNumForQuery = deposit
                }
                else -> sourceNumForQuery = myTrSource
            }
            // numbers may be stored with a left-to-right mark prefix
            val newSourceNum = if (myTrSource == null) "" else "\u200E$myTrSource"
            // Nulls are replaced so the bound argument array never carries null; the alternative
            // number defaults to the prefixed source number.
            if (checkedForeignSourceNum == null) checkedForeignSourceNum = newSourceNum
            if (sourceNumForQuery == null) sourceNumForQuery = ""
            if (myTrSource == null) myTrSource = ""
            // The source clause also accepts rows whose SOURCE_NUM is empty or null. When a
            // statement id is supplied, only rows not yet tied to a statement remain candidates.
            var where = "(SOURCE_NUM LIKE ? OR SOURCE_NUM=? OR SOURCE_NUM=? OR SOURCE_NUM='' OR SOURCE_NUM IS NULL) AND " +
                    (if (transactionBalance == 0L || typeId == 1) "" else "BALANCE IN (?, ?) AND ") +
                            "AMOUNT IN (?, ?) AND " +
                            "DATE BETWEEN ? AND ?"
            where += if (transactionStatementId.isNullOrEmpty()) "" else " AND (STATEMENT_ID IS NULL OR STATEMENT_ID = '')"
            // This array must match the placeholders built above: 7 values without the balance
            // clause and 9 with it. BALANCE IN (balance, "0") also accepts rows stored with zero
            // balance, and AMOUNT IN accepts the amount with or without fee.
            val whereValues = if (transactionBalance == 0L || typeId == 1)
                arrayOf("$myTrSource%", sourceNumForQuery, checkedForeignSourceNum,
                        transactionAmount.toString(),
                        getTransactionWithoutFee(transactionAmount, transactionTargetTargetType).toString(),
                        beforeDate.toString(), afterDate.toString()) else
                arrayOf("$myTrSource%", sourceNumForQuery, checkedForeignSourceNum,
                        transactionBalance.toString(),
                        "0",
                        transactionAmount.toString(),
                        getTransactionWithoutFee(transactionAmount, transactionTargetTargetType).toString(),
                        beforeDate.toString(), afterDate.toString())
            output = Select.from(TransactionHistory::class.java)
                    .where(where, whereValues).list().filter {
                        // A candidate is dropped only when both reference numbers are present,
                        // neither contains the other, and both fall in the same class (all digits,
                        // starting with "B", other). For example, stored "123" against incoming
                        // "456" is dropped, while stored "B12" against "456" is kept.
                        var filterByRef = true
                        if (!transactionReferenceNumber.isNullOrEmpty() && !it.referenceNumber.isNullOrEmpty()) {
                            if (!transactionReferenceNumber.contains(it.referenceNumber)) {
                                if (!it.referenceNumber.contains(transactionReferenceNumber)) {
                                    val old = if (it.referenceNumber.matches(Regex("\\d+"))) 0 else if (it.referenceNumber.startsWith("B")) 1 else 2
                                    val new = if (transactionReferenceNumber.matches(Regex("\\d+"))) 0 else if (transactionReferenceNumber.startsWith("B")) 1 else 2
                                    if (old == new) filterByRef = false
                                }
                            }
                        }
                        filterByRef
                    }
        } else {
            var myTrTarget = transactionTarget
            val matcher = Pattern.compile("[0-9]{1,4}[-.]?[0-9]{1,4}[-.]?[0-9]{3,12}[-.]?[0-9]{1,4}").matcher(transactionTarget
                    ?: "")
            if (matcher.find()) myTrTarget = matcher.group()
            // The target side mirrors the source side above. UNKNOWN and DEPOSIT types are
            // re-derived from the extracted target number.
            val checkedTargetAccountType = if (transactionTargetTargetType != null) {
                when (transactionTargetTargetType) {
                    AccountType.UNKNOWN, AccountType.DEPOSIT -> {
                        AccountType.getAccountType(myTrTarget)
                    }
                    else -> transactionTargetTargetType
                }
            } else transactionTargetTargetType
            var targetNumForQuery: String?
            var checkedForeignTargetNum: String? = null
            when (checkedTargetAccountType) {
                AccountType.CARD -> {
                    val deposit = AppDataSource.getInstance().getDepositNumberByPan(myTrTarget)
                    targetNumForQuery = deposit
                    checkedForeignTargetNum = if (deposit == null) null else "\u200E$deposit"
                }
                AccountType.DEPOSIT -> {
                    targetNumForQuery = AppDataSource.getInstance().getPanByDepositNumber(myTrTarget)
                    checkedForeignTargetNum = if (myTrTarget == null) null else "\u200E$myTrTarget"
                }
                else -> targetNumForQuery = myTrTarget
            }

            // Null-safety defaults, so every value bound below is a non-null string.
            checkedForeignTargetNum = checkedForeignTargetNum ?: if (myTrTarget == null) "" else "\u200E$myTrTarget"
            targetNumForQuery = targetNumForQuery ?: ""
            myTrTarget = myTrTarget ?: ""

            // With no target number the query filters only by balance, amount and date. The amount
            // must match exactly here, unlike the fee-tolerant withdrawal query.
            var query = "BALANCE IN (?, ?) AND AMOUNT=? AND DATE BETWEEN ? AND ?"
            var variables = arrayOf(transactionBalance.toString(), "0", transactionAmount.toString(),
                    beforeDate.toString(), afterDate.toString())
            if (myTrTarget.isNotEmpty()) {
                // A row with a TARGET must equal one of the three target forms. A row without a
                // target is instead matched on SOURCE_NUM, using the same three forms with a
                // prefix LIKE.
                query = "((TARGET IS NOT NULL AND (TARGET=? OR TARGET=? OR TARGET=?)) OR ((TARGET IS NULL OR TARGET='') AND (SOURCE_NUM LIKE ? OR SOURCE_NUM=? OR SOURCE_NUM=?))) AND " +
                        "BALANCE IN (?, ?) AND " +
                        "AMOUNT=? AND " +
                        "DATE BETWEEN ? AND ?"
                query += if (transactionStatementId.isNullOrEmpty()) "" else " AND (STATEMENT_ID IS NULL OR STATEMENT_ID = '')"
                // The order matches the placeholders: three target values, three source values,
                // then balance, "0", amount and the two date bounds.
                variables = arrayOf(myTrTarget, targetNumForQuery, checkedForeignTargetNum, "$myTrTarget%", targetNumForQuery, checkedForeignTargetNum, transactionBalance.toString(), "0", transactionAmount.toString(),
                        beforeDate.toString(), afterDate.toString())
            }
            output = Select.from(TransactionHistory::class.java).where(query, variables).list().filter {
                var filterByRef = true
                // For incoming money, any two non-empty reference numbers that do not contain one
                // another reject the candidate, whatever their format.
                if (!transactionReferenceNumber.isNullOrEmpty() && !it.referenceNumber.isNullOrEmpty()) {
                    if (!transactionReferenceNumber.contains(it.referenceNumber)) {
                        if (!it.referenceNumber.contains(transactionReferenceNumber)) {
                            filterByRef = false
                        }
                    }
                }
                filterByRef
            }
        }
        // The surviving candidates and the transaction balance go to findBestFromList, which picks
        // the result.
        return findBestFromList(output, transactionBalance)
    }

    /**
     * Fee tiers step every 10000000 of amount and the fee rises by 2400 per tier, e.g. 15000000
     * gives 8400. Zero or negative amounts fall in the first tier and get 6000. Amounts above
     * 100000000 get 0.
     */
    @JvmStatic
    fun getFee(amount: Long): Int {
        return when {
            amount <= 10000000 -> 6000
            amount <= 20000000 -> 8400
            amount <= 30000000 -> 10800
            amount <= 40000000 -> 13200
            amount <= 50000000 -> 15600
            amount <= 60000000 -> 18000
            amount <= 70000000 -> 20400
            amount <= 80000000 -> 22800
            amount <= 90000000 -> 25200
            amount <= 100000000 -> 27600
            else -> 0
        }
    }

    private val internalFee: Int
        get() = 300

    interface IDataUpdate {
        fun onFill(transactionHistory: TransactionHistory)
    }

    /**
     * Each constant carries the integer it is stored as.
     */
    enum class Permission private constructor(val value: Int) {
        NOT_DECIDED(0), GRANTED(1), FORBIDDEN(2);

        companion object {

            /**
             * Any value other than 0, 1 or 2 is treated as FORBIDDEN.
             */
            fun getByValue(value: Int): Permission {
                when (value) {
                    0 -> return NOT_DECIDED
                    1 -> return GRANTED
                    2 -> return FORBIDDEN
                }
                return FORBIDDEN
            }
        }
    }

    // maps a transaction type id to its icon
    @JvmStatic
    fun getImageResId(typeId: Int): Int {
        // Several type ids share an icon, e.g. 1 and 11 both use transfer. Unlisted ids fall back
        // to category_default.
        return when (typeId) {
            7 -> R.drawable.internet_default
            4 -> R.drawable.ic_donate
            1,
            11 -> R.drawable.transfer
            2,
            8 -> R.drawable.charge_default
            6,
            12 -> R.drawable.category_shopping
            10 -> R.drawable.category_deposit
            5 -> R.drawable.category_loan
            13 -> R.drawable.category_fee
            3 -> R.drawable.bill_default
            9,
            14 -> R.drawable.category_withdrawal
            else -> R.drawable.category_default
        }
    }

    /**
     * Same tier boundaries as getFee, but the fee starts at 5000 and rises by 2000 per tier, e.g.
     * 15000000 gives 7000. Above 100000000 the fee is 0.
     */
    @JvmStatic
    fun getOldFee(amount: Long): Int {
        return when {
            amount <= 10000000 -> 5000
            amount <= 20000000 -> 7000
            amount <= 30000000 -> 9000
            amount <= 40000000 -> 11000
            amount <= 50000000 -> 13000
            amount <= 60000000 -> 15000
            amount <= 70000000 -> 17000
            amount <= 80000000 -> 19000
            amount <= 90000000 -> 21000
            amount <= 100000000 -> 23000
            else -> 0
        }
    }
}
