/*
 * Turns bank statement rows into TransactionHistory records, sends records out for enrichment, and
 * draws each record's icon and title in list rows. buildTransactionFromStatement starts from a
 * notification-based builder when the statement carries a notification, otherwise from a bare
 * deposit or withdraw builder. It then fills every field that builder left empty from the
 * statement row itself. enrichTransaction runs only when a token and a uuid exist, posts the
 * record, and passes the updated record to an IDataUpdate on success. fill and
 * fillLast3Transactions switch on typeId to per-type helpers, which show a bundled drawable at
 * once and load a remote image over it when one is known.
 */
package com.lannedor.mbank.util.transaction

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.common.ImageClass
import com.lannedor.mbank.common.TransactionTypeManager
import com.lannedor.mbank.databaseModel.People
import com.lannedor.mbank.databaseModel.TransactionHistory
import com.lannedor.mbank.enums.AccountType
import com.lannedor.mbank.enums.TransactionStatus
import com.lannedor.mbank.network.TransactionServiceGenerator
import com.lannedor.mbank.network.request.EnrichType
import com.lannedor.mbank.network.response.StatementBeanClient
import com.lannedor.mbank.network.response.TransactionDataResponseModel
import com.lannedor.mbank.network.service.ITransactionService
import com.lannedor.mbank.util.OperatorUtil
import com.lannedor.mbank.util.OrganizationUtil
import com.lannedor.mbank.util.SharedPreferencesUtil
import com.orm.SugarRecord
import com.orm.query.Select
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import kotlin.jvm.JvmStatic
import retrofit2.Call
import retrofit2.Response

object TransactionUtil {

    /**
     * Builds one history record for the given deposit from a statement row. The transfer amount
     * must be non-null, and its sign picks the direction. For example, 50000 gives a deposit
     * builder, while -50000 or 0 gives a withdraw builder. When a notification is present, its
     * builder comes first and the statement only fills gaps.
     */
    @JvmStatic
    fun buildTransactionFromStatement(beanClient: StatementBeanClient, depositNumber: String): TransactionHistory {
        val notificationModel = beanClient.getNotificationModel()
        val similarTransactionType = getSimilarTransactionType(beanClient, depositNumber)

        val builder: TransactionHistory.TransactionBuilder = if (notificationModel != null) {
            getTransactionFromNotificationModel(
                beanClient.getNotificationModel(), similarTransactionType, beanClient.getTransferAmount()!! > 0L,
                beanClient.getReferenceNumber(), beanClient.getStatementId()
            )
        } else if (beanClient.getTransferAmount()!! > 0L) {
            // A peopleId of -1 marks a record with no linked contact.
            TransactionHistory.DepositTransactionBuilder().peopleId(-1)
        } else {
            TransactionHistory.WithdrawTransactionBuilder().peopleId(-1)
        }

        // Values missing from the notification are taken from the statement itself
        if (builder.balance == null || builder.balance == 0L) {
            builder.balance(beanClient.getBalance()!!)
        }
        if (builder.date == null || builder.date == 0L) {
            builder.date(beanClient.getDate()!!.toLong())
        }
        if (builder.transactionDescription == null) {
            builder.transactionDescription(beanClient.getDescription())
        }
        if (builder.amount == null || builder.amount == 0L) {
            builder.amount(beanClient.getTransferAmount()!!)
        }
        if (builder.sourceType == null) {
            builder.sourceType(AccountType.DEPOSIT.getCode())
        }
        // The statement's reference number wins; the notification's refNum is used only when the
        // reference number is null or empty.
        if (builder.trackId == null) {
            builder.trackId(
                if (!TextUtils.isEmpty(beanClient.getReferenceNumber())) beanClient.getReferenceNumber()
                else notificationModel!!.getRefNum()
            )
        }
        if (builder.status == null) {
            builder.status(TransactionStatus.DONE)
        }
        if (builder.note == null) {
            builder.note("")
        }

        // The check is on the builder's runtime class, so a notification builder of the deposit
        // kind also gets the deposit number as target. Deposits record the user's deposit as the
        // target account, and every other builder records it as the source.
        if (builder is TransactionHistory.DepositTransactionBuilder) {
            if (builder.target == null) {
                builder.target(depositNumber)
            }
        } else if (builder.source == null) {
            builder.source(depositNumber)
        }

        return builder.build()
    }

    /**
     * Works out source and target accounts from the notification, then hands them with the
     * statement's date, balance, amount, reference and id to the overload that does the matching.
     * The source type comes from the notification's type id, else it is inferred from the source
     * number. With neither, it falls back to DEPOSIT with the user's own deposit number. For
     * example, a null type id and an empty source number give DEPOSIT and depositNumber.
     */
    private fun checkSimilarTransactions(beanClient: StatementBeanClient, depositNumber: String): TransactionHistory? {
        val typeId = beanClient.getNotificationModel()?.getSourceType()

        val sourceType: AccountType?
        var source = beanClient.getNotificationModel()?.getSourceNum()

        if (typeId != null) {
            sourceType = AccountType.getAccountType(typeId)
        } else if (!TextUtils.isEmpty(source)) {
            sourceType = AccountType.getAccountType(source)
        } else {
            sourceType = AccountType.DEPOSIT
            source = depositNumber
        }

        // A type id can be present while the source number is empty; the user's deposit number is
        // then used as the source.
        if (TextUtils.isEmpty(source))
            source = depositNumber

        val tType = beanClient.getNotificationModel()?.getTargetType()
        val target = beanClient.getNotificationModel()?.getTargetNum()
        // The target type stays null when the notification gives neither a target type id nor a
        // target number.
        val targetType: AccountType? = if (tType != null) {
            AccountType.getAccountType(tType)
        } else if (!TextUtils.isEmpty(target)) {
            AccountType.getAccountType(target)
        } else {
            null
        }

        val date = beanClient.getDate()!!.toLong()
        val balance = beanClient.getBalance()!!
        val transferAmount = beanClient.getTransferAmount()!!
        val referenceNumber = beanClient.getReferenceNumber()
        val statementId = beanClient.getStatementId()

        return checkSimilarTransactions(
            date, balance, transferAmount, sourceType, source, targetType, target, referenceNumber, statementId,
            beanClient.getNotificationModel()?.getTypeId()
        )
    }

    /**
     * Returns the first stored record whose DATA text contains the fragment
     * reference_number":"<value>, or whose TRACK_ID equals the value. This matches records that
     * keep the reference either inside their serialized data or as their track id. It returns null
     * when nothing matches.
     */
    private fun checkTransactionReferenceNumberTrackId(beanReferenceNumber: String?): TransactionHistory? {
        val condition = "DATA LIKE ? OR TRACK_ID = ?"
        return Select.from(TransactionHistory::class.java)
            .where(condition, arrayOf("%reference_number\":\"" + beanReferenceNumber + "%", beanReferenceNumber.toString()))
            .first()
    }

    /**
     * Both the plain and the encrypted token keys are cleared together, so neither form of the old
     * token stays stored.
     */
    @JvmStatic
    fun clearToken() {
        SharedPreferencesUtil.saveString("TransactionAccountingToken", null)
        SharedPreferencesUtil.saveString("TransactionAccountingToken_Encrypted", null)
    }

    /**
     * Sends one record, as a single-item list, to the enrichment service and returns at once; the
     * result arrives in the callback. Without a stored token, or when the record yields no uuid,
     * it returns silently and dataUpdate is never called. An HTTP error response reaches only the
     * base callback, and dataUpdate is not called.
     */
    @JvmStatic
    fun enrichTransaction(item: TransactionHistory, enrichType: EnrichType, dataUpdate: IDataUpdate? = null) {
        val token = getToken()
        if (token.isNullOrEmpty()) {
            return
        }

        val uuid = getUuid(item)
        if (TextUtils.isEmpty(uuid)) {
            return
        }

        val uniqueHash = getUniqueHash(item)
        TransactionServiceGenerator.getInstance().createService<ITransactionService>(ITransactionService::class.java)
            .enrichList(getAuthorizationValue(token), listOf(getTransactionDataRequestModel(item, uuid!!, uniqueHash, enrichType)))
            .enqueue(object : TransactionCallback<TransactionDataResponseModel>() {
                override fun onFailure(call: Call<TransactionDataResponseModel>, t: Throwable?) {
                    super.onFailure(call, t)

                    // The sent flag is cleared only on the in-memory item; nothing here saves it.
                    item.isSent = false
                }

                override fun onResponse(
                    call: Call<TransactionDataResponseModel>,
                    response: Response<TransactionDataResponseModel>
                ) {
                    super.onResponse(call, response)

                    if (response.isSuccessful) {
                        // When updateData yields no record, the original item is passed on so the
                        // listener still receives a record.
                        var tr = updateData(item, response.body())
                        if (tr == null) {
                            tr = item
                        }

                        dataUpdate?.onFill(tr)
                    }
                }
            })
    }

    /**
     * Chooses the icon routine by typeId. Codes 1 and 11 share the transfer icon, and codes 2 and
     * 8 share the charge icon. Any other code, 15 included, leaves the ImageView as it was, which
     * in a recycled list row means the previous row's image.
     */
    @JvmStatic
    fun fill(context: Context, imageView: ImageView, transactionHistory: TransactionHistory) {
        when (transactionHistory.typeId) {
            1, 11 ->
                fillTransferTransaction(context, imageView, transactionHistory)
            2, 8 ->
                fillChargeTransaction(context, imageView, transactionHistory)
            3 -> fillBillTransaction(context, imageView, transactionHistory)
            4 -> fillCharityTransaction(context, imageView, transactionHistory)
            5 -> fillLoanTransaction(context, imageView, transactionHistory)
            6 -> fillShoppingTransaction(context, imageView, transactionHistory)
            7 -> fillInternetChargeTransaction(context, imageView, transactionHistory)
            9 -> fillWithdrawTransaction(context, imageView, transactionHistory)
            10 -> fillDepositTransaction(context, imageView, transactionHistory)
            12 -> fillPayBoomTransaction(context, imageView, transactionHistory)
            13 -> fillFeeTransaction(context, imageView, transactionHistory)
            14 -> fillAtmTransaction(context, imageView, transactionHistory)
        }
    }

    private fun fillAtmTransaction(
        context: Context, imageView: ImageView,
        transactionHistory: TransactionHistory
    ) {
        // The withdrawal drawable shows at once as the placeholder; when the category id yields a
        // URL, Picasso loads that image over it.
        val ic = ImageClass(R.drawable.category_withdrawal)
        ic.setAddress(getImageUrl(transactionHistory.categoryImageId))

        if (!TextUtils.isEmpty(ic.getAddress())) {
            Picasso.with(context).load(ic.getAddress()).placeholder(ic.getResId()).into(imageView)
        } else {
            imageView.setImageResource(ic.getResId())
        }
    }

    /**
     * Most title helpers copy the stored title unchanged; only bills build their title.
     */
    private fun fillAtmTransactionTitle(titleView: TextView, transactionHistory: TransactionHistory) {
        titleView.text = transactionHistory.title
    }

    private fun fillBillTransaction(
        context: Context, imageView: ImageView,
        transactionHistory: TransactionHistory
    ) {
        // The organization icon is looked up by billId and by billType only when billId is empty.
        val ic = ImageClass(
            if (TextUtils.isEmpty(transactionHistory.billId)) OrganizationUtil.getOrganIconId(transactionHistory.billType)
            else OrganizationUtil.getOrganIconId(transactionHistory.billId)
        )
        // The remote category image is tried only when no specific organization icon was found, so
        // a known organization's bundled logo always wins.
        if (ic.getResId() == R.drawable.bill_default) {
            ic.setAddress(getImageUrl(transactionHistory.categoryImageId))
        }

        if (!TextUtils.isEmpty(ic.getAddress())) {
            Picasso.with(context).load(ic.getAddress()).placeholder(ic.getResId()).into(imageView)
        } else {
            imageView.setImageResource(ic.getResId())
        }
    }

    private fun fillBillTransactionTitle(titleView: TextView, transactionHistory: TransactionHistory) {
        // trim drops the joining space when the type name is empty, so the title is just the pay
        // text.
        titleView.text =
            (MBankApplication.appContext.getString(R.string.pay) + " " + TransactionTypeManager.getInstance()
                .getTransactionName(transactionHistory.typeId)).trim()
    }

    private fun fillChargeTransaction(
        context: Context, imageView: ImageView,
        transactionHistory: TransactionHistory
    ) {
        // The operator decides the logo, and only the generic charge_default drawable lets the
        // remote category image replace it.
        val ic = ImageClass(OperatorUtil.getOperatorLogo(transactionHistory.operator))
        if (ic.getResId() == R.drawable.charge_default) {
            ic.setAddress(getImageUrl(transactionHistory.categoryImageId))
        }

        if (!TextUtils.isEmpty(ic.getAddress())) {
            Picasso.with(context).load(ic.getAddress()).placeholder(ic.getResId()).into(imageView)
        } else {
            imageView.setImageResource(ic.getResId())
        }
    }

    private fun fillChargeTransactionTitle(titleView: TextView, transactionHistory: TransactionHistory) {
        titleView.text = transactionHistory.title
    }

    private fun fillCharityTransaction(
        context: Context, imageView: ImageView,
        transactionHistory: TransactionHistory
    ) {
        // Order of preference: the charity's own image URL, then the category image, then the
        // bundled donate drawable.
        val ic = ImageClass(R.drawable.category_donate)
        ic.setAddress(transactionHistory.charityImageUrl)
        if (!ic.isAddressSet()) {
            ic.setAddress(getImageUrl(transactionHistory.categoryImageId))
        }

        if (ic.isAddressSet()) {
            Picasso.with(context).load(ic.getAddress()).placeholder(ic.getResId()).into(imageView)
        } else {
            imageView.setImageResource(ic.getResId())
        }
    }

    private fun fillCharityTransactionTitle(titleView: TextView, transactionHistory: TransactionHistory) {
        titleView.text = transactionHistory.title
    }

    private fun fillDepositTransaction(
        context: Context, imageView: ImageView,
        transactionHistory: TransactionHistory
    ) {
        // A contact image is used only for a record that is not marked as a new person and whose
        // peopleId finds a saved People row. Otherwise the category image URL is tried.
        val ic = ImageClass(R.drawable.category_deposit)
        if (!transactionHistory.isNewPeople) {
            val people = SugarRecord.findById(People::class.java, transactionHistory.peopleId)
            if (people != null) {
                ic.setAddress(people.image)
            }
        }

        if (!ic.isAddressSet()) {
            ic.setAddress(getImageUrl(transactionHistory.categoryImageId))
        }

        if (ic.isAddressSet()) {
            Picasso.with(context).load(ic.getAddress()).placeholder(ic.getResId())
                .into(imageView, object : Callback {
                    override fun onSuccess() {
                    }

                    // Falls back to the category image when the contact image cannot be loaded
                    override fun onError() {
                        // The category URL is retried only when it differs from the address that
                        // just failed, so a failed URL is never loaded twice. A missing or
                        // identical URL leaves the bundled deposit drawable in place.
                        val categoryImageUrl = getImageUrl(transactionHistory.categoryImageId)
                        if (!TextUtils.isEmpty(categoryImageUrl) && categoryImageUrl != ic.getAddress()) {
                            Picasso.with(context).load(categoryImageUrl).placeholder(ic.getResId()).into(imageView)
                        } else {
                            imageView.setImageResource(ic.getResId())
                        }
                    }
                })
        } else {
            imageView.setImageResource(ic.getResId())
        }
    }

    private fun fillDepositTransactionTitle(titleView: TextView, transactionHistory: TransactionHistory) {
        titleView.text = transactionHistory.title
    }

    private fun fillFeeTransaction(
        context: Context, imageView: ImageView,
        transactionHistory: TransactionHistory
    ) {
        // The fee, loan and ATM routines share one shape: a fixed category drawable, replaced by
        // the category image when its URL is non-empty.
        val ic = ImageClass(R.drawable.category_fee)
        ic.setAddress(getImageUrl(transactionHistory.categoryImageId))

        if (!TextUtils.isEmpty(ic.getAddress())) {
            Picasso.with(context).load(ic.getAddress()).placeholder(ic.getResId()).into(imageView)
        } else {
            imageView.setImageResource(ic.getResId())
        }
    }

    private fun fillFeeTransactionTitle(titleView: TextView, transactionHistory: TransactionHistory) {
        titleView.text = transactionHistory.title
    }

    private fun fillInternetChargeTransaction(
        context: Context, imageView: ImageView,
        transactionHistory: TransactionHistory
    ) {
        // The internet package logo depends on the operator, and only the internet_default
        // drawable lets the remote category image replace it.
        val ic = ImageClass(OperatorUtil.getInternetLogo(transactionHistory.operator))
        if (ic.getResId() == R.drawable.internet_default) {
            ic.setAddress(getImageUrl(transactionHistory.categoryImageId))
        }

        if (!TextUtils.isEmpty(ic.getAddress())) {
            Picasso.with(context).load(ic.getAddress()).placeholder(ic.getResId()).into(imageView)
        } else {
            imageView.setImageResource(ic.getResId())
        }
    }

    private fun fillInternetChargeTransactionTitle(titleView: TextView, transactionHistory: TransactionHistory) {
        titleView.text = transactionHistory.title
    }

    /**
     * Sets a row's title by typeId with the same grouping as fill. Code 15 also uses the PayBoom
     * title, and any other code leaves the TextView's text unchanged.
     */
    @JvmStatic
    fun fillLast3Transactions(titleView: TextView, transactionHistory: TransactionHistory) {
        when (transactionHistory.typeId) {
            1, 11 ->
                fillTransferTransactionTitle(titleView, transactionHistory)
            2, 8 ->
                fillChargeTransactionTitle(titleView, transactionHistory)
            3 -> fillBillTransactionTitle(titleView, transactionHistory)
            4 -> fillCharityTransactionTitle(titleView, transactionHistory)
            5 -> fillLoanTransactionTitle(titleView, transactionHistory)
            6 -> fillShoppingTransactionTitle(titleView, transactionHistory)
            7 -> fillInternetChargeTransactionTitle(titleView, transactionHistory)
            9 -> fillWithdrawTransactionTitle(titleView, transactionHistory)
            10 -> fillDepositTransactionTitle(titleView, transactionHistory)
            12 -> fillPayBoomTransactionTitle(titleView, transactionHistory)
            13 -> fillFeeTransactionTitle(titleView, transactionHistory)
            14 -> fillAtmTransactionTitle(titleView, transactionHistory)
            15 -> fillPayBoomTransactionTitle(titleView, transactionHistory)
            else -> {
            }
        }
    }

    private fun fillLoanTransaction(
        context: Context, imageView: ImageView,
        transactionHistory: TransactionHistory
    ) {
        // The loan drawable is the placeholder and the fallback when the category id yields no
        // URL.
        val ic = ImageClass(R.drawable.category_loan)
        ic.setAddress(getImageUrl(transactionHistory.categoryImageId))

        if (!TextUtils.isEmpty(ic.getAddress())) {
            Picasso.with(context).load(ic.getAddress()).placeholder(ic.getResId()).into(imageView)
        } else {
            imageView.setImageResource(ic.getResId())
        }
    }

    private fun fillLoanTransactionTitle(titleView: TextView, transactionHistory: TransactionHistory) {
        titleView.text = transactionHistory.title
    }

    private fun fillPayBoomTransaction(
        context: Context, imageView: ImageView,
        transactionHistory: TransactionHistory
    ) {
        // The store's own image URL comes first, then the category image. The shopping drawable is
        // both the placeholder and the last fallback.
        val ic = ImageClass(R.drawable.category_shopping)
        ic.setAddress(transactionHistory.payboomStoreImageUrl)
        if (!ic.isAddressSet()) {
            ic.setAddress(getImageUrl(transactionHistory.categoryImageId))
        }

        if (ic.isAddressSet()) {
            Picasso.with(context).load(ic.getAddress()).placeholder(ic.getResId()).into(imageView)
        } else {
            imageView.setImageResource(ic.getResId())
        }
    }

    private fun fillPayBoomTransactionTitle(titleView: TextView, transactionHistory: TransactionHistory) {
        titleView.text = transactionHistory.title
    }

    /**
     * Receives the record after a successful enrichment, either the updated one or the original
     * when no update was produced.
     */
    interface IDataUpdate {
        fun onFill(history: TransactionHistory)
    }

}
