/*
 * Groups transaction constants: accounting-token keys, SSO scope, progress caps, page size, bearer
 * prefix and a media URL prefix. The rest of the object, in one region per former piece
 * (TransactionUtil.2.kt to .8.kt), builds, matches, enriches, describes and draws transaction records.
 */
package com.lannedor.mbank.util.transaction

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lannedor.mbank.AppDataSource
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.common.BankInfoManager
import com.lannedor.mbank.common.ImageClass
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.common.TransactionTypeManager
import com.lannedor.mbank.databaseModel.People
import com.lannedor.mbank.databaseModel.PeopleEntities
import com.lannedor.mbank.databaseModel.TransactionHistory
import com.lannedor.mbank.enums.AccountType
import com.lannedor.mbank.enums.BillType
import com.lannedor.mbank.enums.InquiryType
import com.lannedor.mbank.enums.PayboomTransactionType
import com.lannedor.mbank.enums.TransactionStatus
import com.lannedor.mbank.model.transaction.TransactionImage
import com.lannedor.mbank.model.transaction.category.Category
import com.lannedor.mbank.network.ServiceGenerator
import com.lannedor.mbank.network.TransactionServiceGenerator
import com.lannedor.mbank.network.request.EnrichListRequestModel
import com.lannedor.mbank.network.request.EnrichType
import com.lannedor.mbank.network.request.OwnerRequest
import com.lannedor.mbank.network.response.CardStatementResponse
import com.lannedor.mbank.network.response.OwnerResponse
import com.lannedor.mbank.network.response.StatementBeanClient
import com.lannedor.mbank.network.response.TransactionDataResponseModel
import com.lannedor.mbank.network.service.ITransactionService
import com.lannedor.mbank.network.service.UserService
import com.lannedor.mbank.notification.NotificationManager
import com.lannedor.mbank.notification.lib.MessagingService
import com.lannedor.mbank.util.AppPref
import com.lannedor.mbank.util.OperatorUtil
import com.lannedor.mbank.util.OrganizationUtil
import com.lannedor.mbank.util.PasswordUtil
import com.lannedor.mbank.util.PayBoomUtil
import com.lannedor.mbank.util.SharedPreferencesUtil
import com.lannedor.mbank.util.StringUtil
import com.lannedor.mbank.util.manager.SMSBill
import com.lannedor.mbank.util.manager.SMSBillManager
import com.lannedor.mbank.util.sabzpardaz.BillUtil
import com.lannedor.mbank.util.security.CertificatePinnerGenerator
import com.lannedor.sso.SSO
import com.lannedor.sso.interfaces.ISSOListener
import com.lannedor.sso.model.User
import com.orm.SugarRecord
import com.orm.query.Select
import com.squareup.picasso.Picasso
import java.util.HashMap
import java.util.regex.Pattern
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import okhttp3.CertificatePinner
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object TransactionUtil {
    const val KEY_TOKEN_TRANSACTION_ACCOUNTING_ENCRYPTED = "TransactionAccountingToken_Encrypted"

    private const val KEY_TOKEN_TRANSACTION_ACCOUNTING = "TransactionAccountingToken"

    private const val TRANSACTION_SSO_SCOPE = "transaction"

    private const val MAX_PROGRESS_OWNER = 99

    private const val MAX_PROGRESS_STATEMENT = 8

    private const val MAX_PROGRESS_TRANSACTIONS_ENRICH_DATA = 86

    private const val PAGE_SIZE = 20

    /**
     * Set once from AppPref when the object first loads; later URL changes apply only if this var
     * is reassigned.
     */
    @JvmField
    var TRANSACTION_ASSETS_PREFIX: String = AppPref.getMediaBaseUrl()

    private const val AUTHORIZATION_PREFIX = "Bearer "

    // region from TransactionUtil.2.kt
    /*
     * Converts one transaction record, delivered as a loosely typed key/value map, into a
     * TransactionHistory. A single method reads the numeric "typeId", picks the matching
     * TransactionHistory builder subtype and fills in that type's own fields. It then applies the
     * fields every type shares, such as amount, balance, date, status and attached images, on the same
     * builder and calls build(). Values are cast or parsed straight from the map, so the caller must
     * supply each key with the runtime type the matching cast or parse expects.
     */
    /**
     * Stateless holder; the builder method keeps nothing between calls, so it can be called repeatedly
     * with independent maps.
     */

    // Builds a TransactionHistory from a map received from the Flutter side, choosing a
    // builder by transaction type and then filling in the shared fields.
    @JvmStatic
    @Suppress(
        "ComplexCondition",
        "ComplexRepeatedCondition",
        "LongMethod",
        "ComplexMethod",
        "MagicNumber"
    )
    fun buildTransactionFromFlutterModelMap(transactionMap: HashMap<String, Any?>): TransactionHistory {
        // Declared var because the type-1 branch reassigns it a second time after looking up the
        // person for the target number.
        var builder: TransactionHistory.TransactionBuilder
        // The equality check matches only when "typeId" holds an Int; a Long or String with the
        // same value falls through every branch to the default builder.
        if (transactionMap["typeId"] == 1) {
            // Only this transfer branch passes false to the builder and resolves peopleId from the
            // target number; the type-11 transfer passes true and always uses -1.
            builder = TransactionHistory.TransferTransactionBuilder(false)
                .target(transactionMap["targetNum"] as String?).targetType(
                    transactionMap["targetType"] as Int?
                ).targetName(transactionMap["targetName"] as String?)
            // also returns the non-null lookup result, so the run block below executes only when
            // getPeopleFromNumber yields null, leaving -1 as the peopleId.
            getPeopleFromNumber(transactionMap["targetNum"] as String?)?.also {
                builder = builder.peopleId(it.peopleId)
            } ?: run {
                builder = builder.peopleId(-1)
            }
        } else if (transactionMap["typeId"] == 2) {
            // The target prefers "mobile" and falls back to "targetNum" only when "mobile" is
            // absent or null.
            builder =
                TransactionHistory.ChargeTransactionBuilder()
                    .peopleId(-1)
                    .targetName(transactionMap["targetName"] as String?)
                    .target(transactionMap["mobile"] as String? ?: transactionMap["targetNum"] as String?)
                    .vendorId(transactionMap["vendorId"] as String?)
                    .internetPackageName(transactionMap["productName"] as String?)
                    .productCategoryId(transactionMap["productCategoryId"] as String?)
        } else if (transactionMap["typeId"] == 3) {
            // The bill type is derived from the bill id before the builder is created, so billType
            // stays consistent with the billId set on the next lines.
            val billType = BillUtil.getBillTypeFromBillId(transactionMap["billId"] as String?)
            builder =
                TransactionHistory.BillTransactionBuilder()
                    .billId(transactionMap["billId"] as String?)
                    .paymentId(transactionMap["paymentId"] as String?)
                    .billType(billType)
                    .target(transactionMap["targetNum"] as String?)
                    .targetName(transactionMap["targetName"] as String?)
        } else if (transactionMap["typeId"] == 5) {
            // Loan records store "targetNum" and "targetName" as loan number and owner instead of
            // the usual target fields.
            builder =
                TransactionHistory.LoanTransactionBuilder()
                    .loanNumber(transactionMap["targetNum"] as String?)
                    .loanOwner(transactionMap["targetName"] as String?)
        } else if (transactionMap["typeId"] == 6) {
            // Shop records add "merchantType" to the common target fields and use -1 as peopleId.
            builder =
                TransactionHistory.ShopTransactionBuilder()
                    .peopleId(-1)
                    .target(transactionMap["targetNum"] as String?)
                    .targetType(transactionMap["targetType"] as Int?)
                    .targetName(transactionMap["targetName"] as String?)
                    .merchantType(transactionMap["merchantType"] as String?)
        } else if (transactionMap["typeId"] == 7) {
            // Same field mapping as the type-2 charge branch, including the
            // mobile-before-targetNum fallback, but built with the internet-charge builder.
            builder =
                TransactionHistory.InternetChargeTransactionBuilder()
                    .peopleId(-1)
                    .targetName(transactionMap["targetName"] as String?)
                    .target(transactionMap["mobile"] as String? ?: transactionMap["targetNum"] as String?)
                    .vendorId(transactionMap["vendorId"] as String?)
                    .internetPackageName(transactionMap["productName"] as String?)
                    .productCategoryId(transactionMap["productCategoryId"] as String?)
        } else if (transactionMap["typeId"] == 8) {
            // Pin and serial come from the "pinCharge" and "serialCharge" keys.
            builder =
                TransactionHistory.ChargePinTransactionBuilder()
                    .peopleId(-1)
                    .target(transactionMap["targetNum"] as String?)
                    .targetName(transactionMap["targetName"] as String?)
                    .pin(transactionMap["pinCharge"] as String?)
                    .serial(transactionMap["serialCharge"] as String?)
        } else if (transactionMap["typeId"] == 9) {
            // Withdrawals add the ATM bank name to the common target fields.
            builder =
                TransactionHistory.WithdrawTransactionBuilder()
                    .peopleId(-1)
                    .target(transactionMap["targetNum"] as String?)
                    .targetType(transactionMap["targetType"] as Int?)
                    .targetName(transactionMap["targetName"] as String?)
                    .atmBankName(transactionMap["atmBankName"] as String?)
        } else if (transactionMap["typeId"] == 13) {
            // Fees carry only target, target type and name on top of peopleId -1.
            builder =
                TransactionHistory.FeeTransactionBuilder()
                    .peopleId(-1)
                    .target(transactionMap["targetNum"] as String?)
                    .targetType(transactionMap["targetType"] as Int?)
                    .targetName(transactionMap["targetName"] as String?)
        } else if (transactionMap["typeId"] == 14) {
            // Type 14 sets no type-specific fields; everything it carries comes from the shared
            // chain below.
            builder =
                TransactionHistory.AtmTransactionBuilder()
        } else if (transactionMap["typeId"] == 10) {
            // Deposits are the only type that records "sourceName" here, and type 10 also keeps a
            // positive amount in the sign rule below.
            builder =
                TransactionHistory.DepositTransactionBuilder()
                    .peopleId(-1)
                    .sourceName(transactionMap["sourceName"] as String?)
                    .target(transactionMap["targetNum"] as String?)
                    .targetType(transactionMap["targetType"] as Int?)
                    .targetName(transactionMap["targetName"] as String?)
        } else if (transactionMap["typeId"] == 11) {
            // Type 11 reuses the transfer builder with a true flag and skips the person lookup
            // done for type 1.
            builder =
                TransactionHistory.TransferTransactionBuilder(true)
                    .peopleId(-1)
                    .target(transactionMap["targetNum"] as String?)
                    .targetType(transactionMap["targetType"] as Int?)
                    .targetName(transactionMap["targetName"] as String?)
        } else if (transactionMap["typeId"] == 4) {
            // Unlike most branches, charity and PayBoom records set no peopleId.
            builder = TransactionHistory.CharityTransactionBuilder()
                .target(transactionMap["targetNum"] as String?)
                .targetName(transactionMap["targetName"] as String?)
        } else if (transactionMap["typeId"] == 12) {
            builder = TransactionHistory.PayBoomTransactionBuilder()
                .targetName(transactionMap["targetName"] as String?)
        } else if (transactionMap["typeId"] == 15) {
            // The gift target is read only from "mobile", with no fallback to "targetNum".
            builder =
                TransactionHistory.GiftTransactionBuilder()
                    .giftOccasionalTitle(transactionMap["occasionalTitle"] as String?)
                    .peopleId(-1)
                    .targetName(transactionMap["targetName"] as String?)
                    .target(transactionMap["mobile"] as String?)
        } else {
            // Any other typeId gets the default builder, told whether the amount is positive; for
            // example an amount of 2500 passes true and -2500 passes false.
            builder =
                getDefaultBuilder(
                    transactionMap,
                    transactionMap["amount"].toString().toLong() > 0L
                )
        }

        // The unchecked cast assumes each list element is a string-keyed map; a missing "images"
        // key leaves images null.
        val imagesMap = transactionMap["images"] as List<HashMap<String, Any?>>?
        val images =
            imagesMap?.map {
                // Each element becomes a new TransactionImage, keeping the list order.
                TransactionImage().apply {
                    // The id goes through toString before toLong, so an Int or a Long value both
                    // parse; a missing id stays null.
                    id = it["id"]?.toString()?.toLong()
                    // The URL is cast directly and must already be a String or null.
                    url = it["url"] as String?
                    createdDate = it["createdDate"]?.toString()?.toLong()
                }
            }?.toTypedArray()

        // The shared fields are chained after the type-specific ones on whichever builder was
        // chosen, each called with the base builder type as its type argument, and build()
        // produces the result.
        return builder.transactionDescription<TransactionHistory.TransactionBuilder>(transactionMap["documentDescription"] as String?)
            .psp<TransactionHistory.TransactionBuilder>(transactionMap["psp"] as String?)
            .terminalId<TransactionHistory.TransactionBuilder>(transactionMap["terminalId"] as String?)
            .userTerminalId<TransactionHistory.TransactionBuilder>((transactionMap["userTerminalId"] as Int?) ?: -1)
            .terminalName<TransactionHistory.TransactionBuilder>(transactionMap["terminalName"] as String?)
            .terminalImageId<TransactionHistory.TransactionBuilder>(transactionMap["terminalImageId"] as String?)
            .latitude<TransactionHistory.TransactionBuilder>(transactionMap["transactionLat"]?.toString()?.toDouble())
            .longitude<TransactionHistory.TransactionBuilder>(transactionMap["transactionLong"]?.toString()?.toDouble())
            .amount<TransactionHistory.TransactionBuilder>(
                if (transactionMap["amount"] != null) {
                    (
                        transactionMap["amount"].toString().toLong()
                            * if (transactionMap["typeId"] != 10 &&
                                transactionMap["amount"].toString().toLong() > 0
                            ) {
                                -1L
                            } else {
                                // Positive amounts are stored as negatives except for deposits:
                                // 5000 with typeId 1 becomes -5000, 5000 with typeId 10 stays
                                // 5000, and -300 with any type stays -300 because it is not above
                                // zero.
                                1L
                            }
                        )
                } else {
                    // A missing or null amount is recorded as 0 rather than parsed.
                    0L
                },
            )
            .categoryId<TransactionHistory.TransactionBuilder>((transactionMap["categoryId"] as Int?) ?: 0)
            .balance<TransactionHistory.TransactionBuilder>(transactionMap["balance"].toString().toLong())
            .switchResponseRrn<TransactionHistory.TransactionBuilder>(transactionMap["switchResponseRrn"].toString())
            .date<TransactionHistory.TransactionBuilder>(transactionMap["date"].toString().toLong())
            .source<TransactionHistory.TransactionBuilder>(transactionMap["sourceNum"] as String?)
            .sourceType<TransactionHistory.TransactionBuilder>(transactionMap["sourceType"] as Int?)
            .trackId<TransactionHistory.TransactionBuilder>(transactionMap["requestId"] as String?)
            .status<TransactionHistory.TransactionBuilder>(if (transactionMap["status"] == 1) TransactionStatus.DONE else TransactionStatus.PENDING)
            .referenceNumber<TransactionHistory.TransactionBuilder>(transactionMap["refNum"] as String?)
            .statementId<TransactionHistory.TransactionBuilder>(transactionMap["statementId"] as String?)
            .categoryCandidate<TransactionHistory.TransactionBuilder>(transactionMap["categoryCandidate"] as Boolean?)
            .askForApprove<TransactionHistory.TransactionBuilder>(transactionMap["askForApprove"] as Boolean?)
            .note<TransactionHistory.TransactionBuilder>(transactionMap["note"] as String?)
            .images<TransactionHistory.TransactionBuilder>(images)
            .build()
    }
    // endregion

    // region from TransactionUtil.3.kt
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

    /**
     * Builds one history record for the given deposit from a statement row. The transfer amount
     * must be non-null, and its sign picks the direction. For example, 50000 gives a deposit
     * builder, while -50000 or 0 gives a withdraw builder. When a notification is present, its
     * builder comes first and the statement only fills gaps.
     */
    @JvmStatic
    fun buildTransactionFromStatement(beanClient: StatementBeanClient, depositNumber: String): TransactionHistory {
        val notificationModel = beanClient.notificationModel
        val similarTransactionType = getSimilarTransactionType(beanClient, depositNumber)

        val builder: TransactionHistory.TransactionBuilder = if (notificationModel != null) {
            getTransactionFromNotificationModel(
                beanClient.notificationModel, similarTransactionType, beanClient.transferAmount!! > 0L,
                beanClient.referenceNumber, beanClient.statementId
            )
        } else if (beanClient.transferAmount!! > 0L) {
            // A peopleId of -1 marks a record with no linked contact.
            TransactionHistory.DepositTransactionBuilder().peopleId(-1)
        } else {
            TransactionHistory.WithdrawTransactionBuilder().peopleId(-1)
        }

        // Values missing from the notification are taken from the statement itself
        if (builder.balance == null || builder.balance == 0L) {
            builder.balance<TransactionHistory.TransactionBuilder>(beanClient.balance!!)
        }
        if (builder.date == null || builder.date == 0L) {
            builder.date<TransactionHistory.TransactionBuilder>(beanClient.date!!.toLong())
        }
        if (builder.transactionDescription == null) {
            builder.transactionDescription<TransactionHistory.TransactionBuilder>(beanClient.description)
        }
        if (builder.amount == null || builder.amount == 0L) {
            builder.amount<TransactionHistory.TransactionBuilder>(beanClient.transferAmount!!)
        }
        if (builder.sourceType == null) {
            builder.sourceType<TransactionHistory.TransactionBuilder>(AccountType.DEPOSIT.getCode())
        }
        // The statement's reference number wins; the notification's refNum is used only when the
        // reference number is null or empty.
        if (builder.trackId == null) {
            builder.trackId<TransactionHistory.TransactionBuilder>(
                if (!TextUtils.isEmpty(beanClient.referenceNumber)) beanClient.referenceNumber
                else notificationModel?.getRefNum()
            )
        }
        if (builder.status == null) {
            builder.status<TransactionHistory.TransactionBuilder>(TransactionStatus.DONE)
        }
        if (builder.note == null) {
            builder.note<TransactionHistory.TransactionBuilder>("")
        }

        // The check is on the builder's runtime class, so a notification builder of the deposit
        // kind also gets the deposit number as target. Deposits record the user's deposit as the
        // target account, and every other builder records it as the source.
        if (builder is TransactionHistory.DepositTransactionBuilder) {
            if (builder.target == null) {
                builder.target(depositNumber)
            }
        } else if (builder.source == null) {
            builder.source<TransactionHistory.TransactionBuilder>(depositNumber)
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
    private fun checkSimilarTransactions(beanClient: StatementBeanClient, depositNumber: String?): TransactionHistory? {
        val typeId = beanClient.notificationModel?.getSourceType()

        val sourceType: AccountType?
        var source = beanClient.notificationModel?.getSourceNum()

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

        val tType = beanClient.notificationModel?.getTargetType()
        val target = beanClient.notificationModel?.getTargetNum()
        // The target type stays null when the notification gives neither a target type id nor a
        // target number.
        val targetType: AccountType? = if (tType != null) {
            AccountType.getAccountType(tType)
        } else if (!TextUtils.isEmpty(target)) {
            AccountType.getAccountType(target)
        } else {
            null
        }

        val date = beanClient.date!!.toLong()
        val balance = beanClient.balance!!
        val transferAmount = beanClient.transferAmount!!
        val referenceNumber = beanClient.referenceNumber
        val statementId = beanClient.statementId

        return checkSimilarTransactions(
            date, balance, transferAmount, sourceType, source, targetType, target, referenceNumber, statementId,
            beanClient.notificationModel?.getTypeId()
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
        val token = TransactionUtil.token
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
                .into(imageView, object : com.squareup.picasso.Callback {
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
    // endregion

    // region from TransactionUtil.4.kt
    /*
     * Turns stored transaction records into what a history list shows: icons, titles, multi-line text
     * descriptions and action icon resource ids. The image helpers share one pattern: an ImageClass
     * holds a drawable fallback and a remote address built by getImageUrl from the shared
     * TRANSACTION_ASSETS_PREFIX. Picasso then loads that address with the drawable as placeholder, or
     * the drawable is set directly when no address results. Every description helper starts with the
     * title and formatted amount and appends optional fields one per line. Other helpers match
     * statement entries against stored history, compute capped progress values, look up local people
     * and bill records, and fetch an account holder's name from the owner service, writing it back
     * into the record later.
     */

    @JvmStatic
    fun fillTransactionCategoryImage(context: Context, imageView: ImageView, categoryImageId: String) {
        // The drawable id is both the Picasso placeholder shown while the remote image loads and
        // the final image when there is no usable address.
        val defaultImageClass = ImageClass(R.drawable.category_default)
        defaultImageClass.address = getImageUrl(categoryImageId)

        // A null or empty category id gives a null or empty address, so the drawable is set
        // directly and no network load is started.
        if (!TextUtils.isEmpty(defaultImageClass.address)) {
            Picasso.with(context).load(defaultImageClass.address)
                    .placeholder(defaultImageClass.resId).into(imageView)
        } else {
            imageView.setImageResource(defaultImageClass.resId)
        }
    }



    /**
     * Same pattern as the charge and deposit helpers, but without a null check on context, because
     * the parameter type is non-null.
     */
    private fun fillWithdrawTransaction(context: Context, imageView: ImageView, transactionHistory: TransactionHistory) {
        val defaultImageClass = ImageClass(R.drawable.category_withdrawal)
        defaultImageClass.address = getImageUrl(transactionHistory.categoryImageId)

        if (!TextUtils.isEmpty(defaultImageClass.address)) {
            Picasso.with(context).load(defaultImageClass.address)
                    .placeholder(defaultImageClass.resId).into(imageView)
        } else {
            imageView.setImageResource(defaultImageClass.resId)
        }
    }

    private fun fillWithdrawTransactionTitle(titleView: TextView, transactionHistory: TransactionHistory) {
        titleView.text = transactionHistory.title
    }



    private fun fillTransferTransaction(context: Context, imageView: ImageView, transactionHistory: TransactionHistory) {
        // The white profile background is the placeholder and fallback when neither a contact
        // image nor a category image is available.
        val defaultImageClass = ImageClass(R.drawable.profile_bg_white)
        // Only records linked to an existing contact are looked up. Their peopleId is read from
        // the local Sugar table, and a missing row simply leaves the address unset.
        if (!transactionHistory.isNewPeople) {
            val people = SugarRecord.findById(People::class.java, transactionHistory.peopleId)
            if (people != null) {
                defaultImageClass.address = people.image
            }
        }
        // The category image is used only when the contact lookup produced no address, so a
        // contact photo always takes priority.
        if (!defaultImageClass.isAddressSet) {
            defaultImageClass.address = getImageUrl(transactionHistory.categoryImageId)
        }
        if (defaultImageClass.isAddressSet) {
            // Unlike the other image helpers, this load passes a callback holding the record, the
            // ImageClass, the context and the view, so the result can be handled after the load
            // finishes.
            Picasso.with(context).load(defaultImageClass.address)
                    .placeholder(defaultImageClass.resId)
                    .into(imageView, FillTransferTransactionCallback(transactionHistory, defaultImageClass, context, imageView))
        } else {
            imageView.setImageResource(defaultImageClass.resId)
        }

    }

    private fun fillTransferTransactionTitle(titleView: TextView, transactionHistory: TransactionHistory) {
        titleView.text = transactionHistory.title
    }

    private fun fillShoppingTransaction(context: Context, imageView: ImageView, transactionHistory: TransactionHistory) {
        val defaultImageClass = ImageClass(R.drawable.category_shopping)
        // The terminal image takes priority. The category image is tried only when the terminal id
        // gives no address, and the shopping drawable is the last resort.
        defaultImageClass.address = getImageUrl(transactionHistory.terminalImageId)
        if (TextUtils.isEmpty(defaultImageClass.address)) {
            defaultImageClass.address = getImageUrl(transactionHistory.categoryImageId)
        }
        if (!TextUtils.isEmpty(defaultImageClass.address)) {
            Picasso.with(context).load(defaultImageClass.address)
                    .placeholder(defaultImageClass.resId).into(imageView)
        } else {
            imageView.setImageResource(defaultImageClass.resId)
        }
    }

    private fun fillShoppingTransactionTitle(titleView: TextView, transactionHistory: TransactionHistory) {
        titleView.text = transactionHistory.title
    }

    /**
     * Get String for value of authorization header
     *
     * @param token token to put after the scheme
     * @return Bearer .+ token
     */
    @JvmStatic
    fun getAuthorizationValue(token: String): String {
        return "Bearer " + token
    }


    private fun getShoppingTransactionDescription(transactionHistory: TransactionHistory): String {
        // Every description starts as "title، amount", joining the parts with an Arabic comma. The
        // amount is formatted by StringUtil with false as its second argument. Optional fields are
        // added only when non-empty, each on its own line. For example, a title "Cafe", a subTitle
        // and an empty note give two lines.
        var description = transactionHistory.title + "، " + StringUtil.getFormatAmount(transactionHistory.amount, false)
        if (!TextUtils.isEmpty(transactionHistory.subTitle))
            description += "\n" + transactionHistory.subTitle
        if (!TextUtils.isEmpty(transactionHistory.note))
            description += "\n" + transactionHistory.note
        return description
    }

    private fun getAtmTransactionDescription(transactionHistory: TransactionHistory): String {
        // Reuses the withdrawal format unchanged, so changing getWithdrawTransactionDescription
        // also changes these descriptions.
        return getWithdrawTransactionDescription(transactionHistory)
    }

    private fun getDepositTransactionDescription(transactionHistory: TransactionHistory): String {
        var description = transactionHistory.title + "، " + StringUtil.getFormatAmount(transactionHistory.amount, false)
        if (!TextUtils.isEmpty(transactionHistory.subTitle))
            description += "\n+" + transactionHistory.subTitle
        if (!TextUtils.isEmpty(transactionHistory.note))
            description += "\n" + transactionHistory.note
        return description
    }


    private fun getChargeTransactionDescription(transactionHistory: TransactionHistory): String {
        var description = transactionHistory.title + "، " + StringUtil.getFormatAmount(transactionHistory.amount, false)
        // Charge descriptions insert the target on a line before the subTitle and note.
        if (!TextUtils.isEmpty(transactionHistory.target))
            description += "\n" + transactionHistory.target
        if (!TextUtils.isEmpty(transactionHistory.subTitle))
            description += "\n+" + transactionHistory.subTitle
        if (!TextUtils.isEmpty(transactionHistory.note))
            description += "\n" + transactionHistory.note
        return description
    }

    private fun getCharityTransactionDescription(transactionHistory: TransactionHistory): String {
        var description = transactionHistory.title + "، " + StringUtil.getFormatAmount(transactionHistory.amount, false)
        // Charity descriptions use targetName rather than target as their second line.
        if (!TextUtils.isEmpty(transactionHistory.targetName))
            description += "\n" + transactionHistory.targetName
        if (!TextUtils.isEmpty(transactionHistory.subTitle))
            description += "\n+" + transactionHistory.subTitle
        if (!TextUtils.isEmpty(transactionHistory.note))
            description += "\n" + transactionHistory.note
        return description
    }

    private fun getLoanTransactionDescription(transactionHistory: TransactionHistory): String {
        var description = transactionHistory.title + "، " + StringUtil.getFormatAmount(transactionHistory.amount, false)
        // Loan owner and loan number each get their own line, in that order, and each is skipped
        // when empty.
        if (!TextUtils.isEmpty(transactionHistory.loanOwner))
            description += "\n" + transactionHistory.loanOwner
        if (!TextUtils.isEmpty(transactionHistory.loanNumber))
            description += "\n" + transactionHistory.loanNumber
        if (!TextUtils.isEmpty(transactionHistory.subTitle))
            description += "\n+" + transactionHistory.subTitle
        if (!TextUtils.isEmpty(transactionHistory.note))
            description += "\n" + transactionHistory.note
        return description
    }

    private fun getInternetChargeTransactionDescription(transactionHistory: TransactionHistory): String {
        var description = transactionHistory.title + "، " + StringUtil.getFormatAmount(transactionHistory.amount, false)
        // Order of extra lines: target, package traffic, package name, then subTitle and note. Any
        // empty field drops out without leaving a blank line.
        if (!TextUtils.isEmpty(transactionHistory.target))
            description += "\n" + transactionHistory.target
        if (!TextUtils.isEmpty(transactionHistory.internetPackageTraffic))
            description += "\n" + transactionHistory.internetPackageTraffic
        if (!TextUtils.isEmpty(transactionHistory.internetPackageName))
            description += "\n" + transactionHistory.internetPackageName
        if (!TextUtils.isEmpty(transactionHistory.subTitle))
            description += "\n+" + transactionHistory.subTitle
        if (!TextUtils.isEmpty(transactionHistory.note))
            description += "\n" + transactionHistory.note
        return description
    }

    private fun getBillTransactionDescription(transactionHistory: TransactionHistory): String {
        var description = transactionHistory.title + "، " + StringUtil.getFormatAmount(transactionHistory.amount, false)
        if (!TextUtils.isEmpty(transactionHistory.subTitle))
            description += "\n+" + transactionHistory.subTitle
        if (!TextUtils.isEmpty(transactionHistory.note))
            description += "\n" + transactionHistory.note
        return description
    }

    private fun getFeeTransactionDescription(transactionHistory: TransactionHistory): String {
        // Uses the withdrawal format, like ATM descriptions.
        return getWithdrawTransactionDescription(transactionHistory)
    }

    private fun getPayBoomTransactionDescription(transactionHistory: TransactionHistory): String {
        var description = transactionHistory.title + "، " + StringUtil.getFormatAmount(transactionHistory.amount, false)
        // The store name is appended as stored. The gift prefix from getStoreName is not applied
        // here.
        if (!TextUtils.isEmpty(transactionHistory.payboomStoreName))
            description += "\n" + transactionHistory.payboomStoreName
        if (!TextUtils.isEmpty(transactionHistory.subTitle))
            description += "\n" + transactionHistory.subTitle
        if (!TextUtils.isEmpty(transactionHistory.note))
            description += "\n" + transactionHistory.note
        return description
    }

    /**
     * Returns the localized "gift to" text followed by a space when the store name equals either
     * gift enum name or contains the localized gift word. Any other store name is returned
     * unchanged. The trailing space leaves room for a recipient name to be appended by the caller.
     */
    private fun getStoreName(transactionHistory: TransactionHistory): String {
        // gift purchases are shown with the localized "gift to" prefix instead of the store name
        return if (transactionHistory.payboomStoreName == PayboomTransactionType.gift.name
                || transactionHistory.payboomStoreName == PayboomTransactionType.GIFT_FLUTTER.name
                || transactionHistory.payboomStoreName.contains(
                        MBankApplication.appContext.resources.getString(
                                R.string.gift
                        )
                )) {
            MBankApplication.appContext.resources.getString(R.string.gift_to) + " "
        } else {
            transactionHistory.payboomStoreName
        }
    }

    @JvmStatic
    fun getActionResId(transactionHistory: TransactionHistory): Int {
        // Maps the numeric typeId to an icon. Several ids share one icon, for example 9 and 14
        // both give the withdrawal icon. Ids not listed fall back to the default action icon.
        return when (transactionHistory.typeId) {
            3 -> {
                // Organization icons are resolved from billId when it is present, and from
                // billType only when billId is empty.
                if (TextUtils.isEmpty(transactionHistory.billId))
                    OrganizationUtil.getOrganActionIconId(transactionHistory.billType)
                else OrganizationUtil.getOrganActionIconId(transactionHistory.billId)
            }
            // Ids 2 and 8 take the operator-specific action logo, and id 7 takes the operator's
            // internet logo, so these icons depend on transactionHistory.operator rather than on a
            // fixed drawable.
            2, 8 -> OperatorUtil.getOperatorActionLogo(transactionHistory.operator)
            10 -> R.drawable.ic_action_deposit
            9, 14 -> R.drawable.ic_action_withdrawal
            6, 12 -> R.drawable.ic_action_shopping
            4 -> R.drawable.ic_action_donate
            1, 11 -> R.drawable.ic_action_transfer
            5 -> R.drawable.ic_action_loan
            13 -> R.drawable.ic_action_fee
            7 -> OperatorUtil.getInternetActionLogo(transactionHistory.operator)
            else -> R.drawable.ic_action_default
        }
    }

    @JvmStatic
    fun getImageUrl(imageId: String?): String? {
        // Example: an id "a1" yields the prefix followed by "a1". A null id returns null and an
        // empty id returns the empty string, which the callers treat as "no address".
        return if (!TextUtils.isEmpty(imageId)) {
            TRANSACTION_ASSETS_PREFIX + imageId!!
        } else {
            imageId
        }
    }

    /**
     * Tries three sources in order and returns the typeId of the first stored record found. First
     * the statement's own reference number, then the refNum of its notification model, then
     * checkSimilarTransactions with the deposit number. It returns null when all three find
     * nothing.
     */
    private fun getSimilarTransactionType(beanClient: StatementBeanClient, depositNumber: String?): Int? {
        val referenceNumber = beanClient.referenceNumber
        if (!TextUtils.isEmpty(referenceNumber)) {
            val transactionHistory: TransactionHistory? = checkTransactionReferenceNumberTrackId(referenceNumber!!)

            if (transactionHistory != null) {
                return transactionHistory.typeId
            }
        }
        val notificationModel = beanClient.notificationModel
        val refNum = notificationModel?.refNum
        if (!TextUtils.isEmpty(refNum)) {
            val transactionHistory: TransactionHistory? = checkTransactionReferenceNumberTrackId(refNum!!)
            if (transactionHistory != null) {
                return transactionHistory.typeId
            }
        }
        val similarTransaction = checkSimilarTransactions(beanClient, depositNumber)
        return if (similarTransaction != null) similarTransaction.typeId else null
    }

    /**
     * An empty list returns null through the final firstOrNull. A single element is returned
     * without any balance check.
     */
    private fun findBestFromList(list: List<TransactionHistory>, transactionBalance: Long): TransactionHistory? {
        if (list.size == 1) {
            return list.first()
        }
        // for transfers the first match is taken, otherwise the one with the same balance is preferred
        if (list.firstOrNull()?.typeId == 1) {
            return list.first()
        }
        // Otherwise the first record whose stored balance equals transactionBalance wins. If none
        // matches, the first record is the fallback.
        for (history in list) {
            if (history.balance == transactionBalance) {
                return history
            }
        }
        return list.firstOrNull()
    }

    private fun getEnrichProgress(i: Int, count: Int): Int {
        // Spreads step i of count over the range 8 to 86 using integer division. Example: with
        // count 3, i=0 gives 4*0+78/4+8 = 19+8 = 27, and i=3 gives 4*78/4+8 = 86. The min caps any
        // i beyond count at 86.
        return Math.min((i + 1) * 78 / (count + 1) + 8, 86)
    }

    private fun getOwnerProgress(i: Int, count: Int): Int {
        // Continues where getEnrichProgress stops, spreading the steps over 86 to 99. Example:
        // with count 3, i=0 gives 13/4+86 = 89, and i=3 gives 13+86 = 99. The min keeps the value
        // at most 99.
        return Math.min((i + 1) * 13 / (count + 1) + 86, 99)
    }

    private fun getEventName(transactionHistory: TransactionHistory): String {
        var eventName = ""
        try {
            // Only names containing "-" are split, so index 1 always exists. "a-b-c" yields "b".
            // Any exception leaves the empty default.
            if (!TextUtils.isEmpty(transactionHistory.targetName) && transactionHistory.targetName.contains("-")) {
                eventName = transactionHistory.targetName.split("-")[1]
            }
        } catch (e: Exception) {
        }
        return eventName
    }

    private fun getPeopleFromNumber(number: String?): PeopleEntities? {
        if (number == null) {
            return null
        }
        // Matches the NUMBER column exactly and takes the first row when several contacts share a
        // number. It returns null when no row matches.
        val list = SugarRecord.find(PeopleEntities::class.java, "NUMBER = ?", number)
        return if (list != null && list.size > 0) list[0] else null
    }

    private fun getPreSubTitleBill(transactionHistory: TransactionHistory): String {
        // A bill known to SMSBillManager by its code shows its saved title. Otherwise the inquiry
        // number is preferred, with billId used when the inquiry number is empty.
        val byBillCode: SMSBill? = SMSBillManager.getInstance().getByBillCode(transactionHistory.billId)
        val preSubTitle = if (byBillCode == null) {
            if (!TextUtils.isEmpty(transactionHistory.billInquiryNumber)) transactionHistory.billInquiryNumber
            else transactionHistory.billId
        } else {
            byBillCode.title
        }
        // The trailing space separates this prefix from text the caller appends after it.
        return preSubTitle + " "
    }


    @JvmStatic
    fun getSourceName(history: TransactionHistory, ownerResponseListener: NotificationManager.IOwnerResponse?, isForNotif: Boolean = false) {
        val sourceType = history.sourceType
        // Accounts of unknown type are never sent to the service, and their sourceName stays as it
        // was.
        if (sourceType === AccountType.UNKNOWN) return
        val userService = ServiceGenerator.instance.createService(UserService::class.java)
        // The request is enqueued asynchronously, so this method returns before any name is known.
        // The history object is mutated later, from the Retrofit callback.
        userService.getOwner(getOwnerRequest(sourceType.code, history.sourceNum, isForNotif)).enqueue(object : Callback<OwnerResponse> {
            override fun onResponse(call: Call<OwnerResponse>, response: Response<OwnerResponse>) {
                if (response.isSuccessful) {
                    val ownerResponse = response.body()
                    if (ownerResponse != null) {
                        // Trimming removes every leading and trailing character up to and
                        // including the space, which covers control characters as well as spaces.
                        val name = ownerResponse.name.trim { it <= ' ' }
                        history.sourceName = name
                        // The listener is notified only after sourceName is written, so it reads
                        // the new name. A null listener still gets the name stored.
                        ownerResponseListener?.updateSubTitle()
                    }
                }
            }

            // Failures are ignored, leaving sourceName unchanged and the listener uncalled.
            override fun onFailure(call: Call<OwnerResponse>, t: Throwable) {

            }
        })
    }

    private fun getDefaultBuilder(model: MessagingService.NotificationModel?, isDeposit: Boolean): TransactionHistory.TransactionBuilder {
        var builder: TransactionHistory.TransactionBuilder
        // The deposit or withdrawal subclass is chosen first, so the common setters below apply to
        // the right transaction kind.
        if (isDeposit) {
            builder = TransactionHistory.DepositTransactionBuilder().peopleId(-1).target(model?.targetNum).targetType(model?.targetType).targetName(model?.targetName)
        } else {
            builder = TransactionHistory.WithdrawTransactionBuilder().peopleId(-1).target(model?.targetNum).targetType(model?.targetType).targetName(model?.targetName)
        }
        // peopleId -1 marks the record as unlinked to any contact. When model is null, target,
        // target type and target name are all passed as null.
        return builder
    }
    // endregion

    // region from TransactionUtil.5.kt
    /*
     * Turns stored transactions and push-notification data into transaction history records, and fills
     * in their display details. getTargetName looks up the owner of a transaction's target over the
     * network. It writes the trimmed name back onto the same TransactionHistory object and then asks
     * the listener to refresh. getTransactionDescription picks a per-type description builder from the
     * numeric type id. getTransactionFromNotificationModel uses the same id numbering (for example 5
     * for loan, 10 for deposit) to choose a builder subclass. It then applies the fields that every
     * type shares.
     */

    /**
     * Returns before the callback runs, so targetName is only set later through the shared history
     * object. Callers that need the name must wait for updateSubTitle on the listener.
     */
    @JvmStatic
    fun getTargetName(history: TransactionHistory, ownerResponseListener: NotificationManager.IOwnerResponse?, isForNotif: Boolean = false) {
        var targetType = history.targetType
        // An UNKNOWN target type is accepted only for type 5. For any other type with an unknown
        // target, no request is sent and the name never changes.
        if (targetType === AccountType.UNKNOWN && history.typeId != 5) return
        val userService = ServiceGenerator.getInstance().createService(UserService::class.java)
        // For a type 5 history with an unknown target type, the owner lookup is made as a
        // loan-number query.
        if (targetType === AccountType.UNKNOWN) targetType = AccountType.LOAN_NUMBER
        var loan: String? = history.target
        // For type 5, a non-empty loanNumber replaces target as the lookup key. If loanNumber is
        // null or empty, target is used instead.
        if (history.typeId == 5 && !history.loanNumber.isNullOrEmpty()) {

            loan = history.loanNumber

        }
        // The request is enqueued asynchronously, so this method returns at once. The callback
        // runs later and changes history in place.
        userService.getOwner(getOwnerRequest(targetType.code, loan!!, isForNotif))
            .enqueue(object : Callback<OwnerResponse> {
                override fun onResponse(call: Call<OwnerResponse>, response: Response<OwnerResponse>) {
                    // Non-successful responses and null bodies leave targetName untouched, and the
                    // listener is not notified.
                    if (response.isSuccessful) {
                        val ownerResponse = response.body()

                        ownerResponse?.let {

                            // The predicate strips every leading and trailing character whose code
                            // is at or below a space. That removes control characters as well as
                            // blanks.
                            history.targetName = it.name.trim { it <= ' ' }
                            ownerResponseListener?.updateSubTitle()

                        }

                    }
                }

                // Network failures are ignored. The history keeps its previous target name, and no
                // listener call is made.
                override fun onFailure(call: Call<OwnerResponse>, t: Throwable) {}
            })
    }

    /**
     * Computed on every access through PasswordUtil from a plain-text key name and an encrypted
     * key name. Nothing is cached in this object.
     */
    @JvmStatic
    val token: String?
        get() = PasswordUtil.getInstance().checkPlainText_getEncrypted("TransactionAccountingToken", "TransactionAccountingToken_Encrypted")

    /**
     * Builds the request by position, so the argument order must match EnrichListRequestModel's
     * constructor parameters exactly. Two of its slots are passed as null.
     */
    private fun getTransactionDataRequestModel(item: TransactionHistory, deviceId: String, token: String?, enrichType: EnrichType): EnrichListRequestModel {
        val enrichListRequestModel = EnrichListRequestModel(item.balance, item.statementId, item.uuid,
                item.typeId, null, item.amount,
                item.date, item.categoryId, item.terminalId, item.terminalName, item.terminalImageId,
                item.psp, item.note, item.latitude, item.longitude, null, item.transactionDescription)

        return enrichListRequestModel
    }

    @JvmStatic
    fun getTransactionDescription(transactionHistory: TransactionHistory): String {
        // Types 1 and 11 share the transfer description, and types 2 and 8 share the charge
        // description. Any id not listed yields an empty string rather than an error.
        return when (transactionHistory.typeId) {
            1, 11 -> getTransferTransactionDescription(transactionHistory)

            2, 8 -> getChargeTransactionDescription(transactionHistory)
            3 -> getBillTransactionDescription(transactionHistory)
            4 -> getCharityTransactionDescription(transactionHistory)
            5 -> getLoanTransactionDescription(transactionHistory)
            6 -> getShoppingTransactionDescription(transactionHistory)
            7 -> getInternetChargeTransactionDescription(transactionHistory)
            9 -> getWithdrawTransactionDescription(transactionHistory)
            12 -> getPayBoomTransactionDescription(transactionHistory)
            13 -> getFeeTransactionDescription(transactionHistory)
            14 -> getAtmTransactionDescription(transactionHistory)
            10 -> getDepositTransactionDescription(transactionHistory)

            else -> ""
        }

    }

    /**
     * Chooses a type-specific builder and fills its own fields, then adds the common fields below.
     * The returned builder is not yet built, so the caller finishes it.
     */
    private fun getTransactionFromNotificationModel(notificationModel: MessagingService.NotificationModel?, transactionTypeId: Int?, isDepositTransaction: Boolean, referenceNumber: String?, statementId: String?): TransactionHistory.TransactionBuilder {
        // The notification's typeId takes precedence over the transactionTypeId argument. If both
        // are null, the id is 0, which falls to the default builder along with any other unlisted
        // id.
        val typeId: Int = notificationModel?.typeId
                ?: transactionTypeId ?: 0

        val transactionBuilder: TransactionHistory.TransactionBuilder
        when (typeId) {
            1 -> {
                transactionBuilder = TransactionHistory.TransferTransactionBuilder(false)
                        .target(notificationModel?.targetNum)
                        .targetType(notificationModel?.targetType)
                // Only plain transfers resolve a contact from the target number. The peopleId is
                // -1 when no match is found, and most other types hard-code -1.
                val peopleEntities = getPeopleFromNumber(notificationModel?.targetNum)
                peopleEntities?.let { transactionBuilder.peopleId(it.peopleId) } ?: transactionBuilder.peopleId(-1)
            }
            // A charge prefers the notification's phoneNum and falls back to targetNum when
            // phoneNum is null.
            2 -> transactionBuilder = TransactionHistory.ChargeTransactionBuilder()
                    .peopleId(-1)
                    .target(notificationModel?.phoneNum ?: notificationModel?.targetNum)
                    .targetName(notificationModel?.targetName)
                    .isAmazing(notificationModel?.amazing)
                    .operator(notificationModel?.operator)

            3 -> {
                var billType = BillType.UNKNOWN
                // BillType.valueOf throws for a name that is not a constant of the enum. Catching
                // the exception maps any unrecognized bill type string to UNKNOWN instead of
                // failing the whole build.
                try {
                    billType = if (notificationModel?.billType != null) BillType.valueOf(notificationModel.billType) else BillType.UNKNOWN
                } catch (e: Exception) {
                    billType = BillType.UNKNOWN
                }

                transactionBuilder = TransactionHistory.BillTransactionBuilder()
                        .billId(notificationModel?.billId)
                        .paymentId(notificationModel?.paymentId)
                        .billType(billType)
                        .target(notificationModel?.targetNum)
                        .targetName(notificationModel?.targetName)
            }
            4 -> transactionBuilder = TransactionHistory.CharityTransactionBuilder()
                    .target(notificationModel?.targetNum)
                    .targetName(notificationModel?.targetName)
                    .imageAddress(notificationModel?.charityImageUrl)

            5 -> transactionBuilder = TransactionHistory.LoanTransactionBuilder()
                    .loanNumber(notificationModel?.loanNum)
                    .loanOwner(notificationModel?.loanOwner)
            6 -> transactionBuilder = TransactionHistory.ShopTransactionBuilder()
                    .peopleId(-1)
                    .target(notificationModel?.targetNum)
                    .targetType(notificationModel?.targetType)
                    .targetName(notificationModel?.targetName)

            7 -> transactionBuilder = TransactionHistory.InternetChargeTransactionBuilder()
                    .peopleId(-1)
                    .target(notificationModel?.targetNum)
                    .targetName(notificationModel?.targetName)

            8 -> transactionBuilder = TransactionHistory.ChargePinTransactionBuilder()
                    .peopleId(-1)
                    .operator(notificationModel?.operator)
                    .target(notificationModel?.targetNum)
                    .targetName(notificationModel?.targetName)

            9 -> transactionBuilder = TransactionHistory.WithdrawTransactionBuilder()
                    .peopleId(-1)
                    .target(notificationModel?.targetNum)
                    .targetType(notificationModel?.targetType)
                    .targetName(notificationModel?.targetName)
            10 -> transactionBuilder = TransactionHistory.DepositTransactionBuilder()
                    .peopleId(-1)
                    .target(notificationModel?.targetNum)
                    .targetType(notificationModel?.targetType)
                    .targetName(notificationModel?.targetName)
            // Type 11 uses the same transfer builder as type 1 but with the flag set to true.
            // Unlike type 1, it does not resolve a contact.
            11 -> transactionBuilder = TransactionHistory.TransferTransactionBuilder(true)
                    .peopleId(-1)
                    .target(notificationModel?.targetNum)
                    .targetType(notificationModel?.targetType)
                    .targetName(notificationModel?.targetName)
            // The store image URL is derived from the notification's image key by PayBoomUtil.
            12 -> transactionBuilder = TransactionHistory.PayBoomTransactionBuilder()
                    .storeName(notificationModel?.storeName)
                    .storeImageUrl(PayBoomUtil.getInstance().getImageUrlBase(notificationModel?.storeImageKey))
                    .failReason(notificationModel?.paymentFailReason)

            13 -> transactionBuilder = TransactionHistory.FeeTransactionBuilder()
                    .peopleId(-1)
                    .target(notificationModel?.targetNum)
                    .targetType(notificationModel?.targetType)
                    .targetName(notificationModel?.targetName)

            // An ATM transaction receives only the common fields applied below.
            14 -> transactionBuilder = TransactionHistory.AtmTransactionBuilder()
            else -> transactionBuilder = getDefaultBuilder(notificationModel, isDepositTransaction)
        }
        // The description uses documentDescription when it is non-empty and otherwise subtitle.
        // The amount sign is decided by the notification's own typeId, not the resolved one. For
        // example, typeId 2 with amount 5000 gives -5000, and typeId 10 with 5000 gives 5000. An
        // amount that is already negative, such as -300, stays -300. A null model or amount gives
        // 0. Every record is marked DONE with an empty note. The reference number falls back to
        // refNum when none is passed.
        return transactionBuilder
                .transactionDescription<TransactionHistory.TransactionBuilder>(if (!TextUtils.isEmpty(notificationModel?.documentDescription)) notificationModel?.documentDescription else notificationModel?.subtitle)
                .psp<TransactionHistory.TransactionBuilder>(notificationModel?.psp)
                .terminalId<TransactionHistory.TransactionBuilder>(notificationModel?.terminalId)
                .amount<TransactionHistory.TransactionBuilder>((if (notificationModel == null || notificationModel.amount == null) 0 else (if (notificationModel.typeId != 10 && notificationModel.amount > 0) -1 else 1) * notificationModel.amount).toLong())
                .balance<TransactionHistory.TransactionBuilder>(notificationModel?.balance)
                .date<TransactionHistory.TransactionBuilder>(notificationModel?.date)
                .source<TransactionHistory.TransactionBuilder>(notificationModel?.sourceNum)
                .sourceType<TransactionHistory.TransactionBuilder>(notificationModel?.sourceType)
                .trackId<TransactionHistory.TransactionBuilder>(notificationModel?.refNum)
                .status<TransactionHistory.TransactionBuilder>(TransactionStatus.DONE)
                .referenceNumber<TransactionHistory.TransactionBuilder>(referenceNumber ?: notificationModel?.refNum)
                .statementId<TransactionHistory.TransactionBuilder>(statementId)
                .note("")


    }
    // endregion

    // region from TransactionUtil.6.kt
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

    /**
     * Used both as the token type requested from SSO and as the scope a successful reply must
     * match before the token is stored.
     */
    private val TOKEN_TYPE = "transaction"
    /**
     * Preference key under which saveTransactionToken stores the SSO token in encrypted form.
     */
    val KEY_TRANSACTION_TOKEN = "TransactionAccountingToken_Encrypted"


    /**
     * Adds a fee: getFee for Shetab cards, internalFee otherwise. If the total is zero or more,
     * the original amount is returned, so the fee-added total survives only when it is negative.
     * Example with a fee of 50: 1000 gives 1050, which is not negative, so 1000 is returned; -1000
     * gives -950, which is returned.
     */
    private fun getTransactionWithoutFee(transactionAmount: Long, targetType: AccountType?): Long {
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
        val token = TransactionUtil.token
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
            transactionDataResponse.transactions[0].category
                .categoryCandidate
        // The category id is stored twice: as an Int in categoryId and as its string form in
        // category.
        transactionHistory.categoryId =
            transactionDataResponse.transactions[0].category.categoryId
                .toInt()
        transactionHistory.category =
            transactionDataResponse.transactions[0].category.categoryId
                .toString()
        transactionHistory.terminalId =
            transactionDataResponse.transactions[0].terminal.terminalId
        // A missing image id or terminal name becomes an empty string, while missing coordinates
        // stay null.
        transactionHistory.terminalImageId =
            transactionDataResponse.transactions[0].terminal.imageId ?: ""
        transactionHistory.psp =
            transactionDataResponse.transactions[0].terminal.psp
        transactionHistory.askForApprove =
            transactionDataResponse.transactions[0].terminal.askForApprove
        transactionHistory.merchantType =
            transactionDataResponse.transactions[0].terminal.merchantType
        transactionHistory.note =
            transactionDataResponse.transactions[0].note
        transactionHistory.terminalName =
            transactionDataResponse.transactions[0].terminal.name ?: ""
        transactionHistory.latitude =
            (transactionDataResponse.transactions[0].location.lat
                ?: null)?.toDouble()
        transactionHistory.longitude =
            (transactionDataResponse.transactions[0].location.lon
                ?: null)?.toDouble()
        // Tags become an array, or null when the response carries none, which replaces any tags
        // the record already had.
        var resultTags: Array<String>? = null
        transactionDataResponse.transactions[0].tags?.let {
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
    // endregion

    // region from TransactionUtil.7.kt
    /*
     * Builds the description line of a transaction row from a stored transaction record, by trying
     * that type's own list of fields in order and keeping the first one that is not empty. The public
     * `fill` reads `typeId` and, for each known type, makes three calls in order: one with the image
     * view, one with the title view, and one with the description view. Every description filler ends
     * the same way: when `withDetail` is set, it appends the user's note, then it either shows the
     * text or sets the view to GONE. The object also picks a transaction builder from a key/value map,
     * finds the type of a matching stored transaction for a card statement entry, and makes a short
     * key from a string.
     */

    /**
     * Fallback order for the description is targetName, then terminalName, then category (only
     * when withDetail), then subTitle. For example, with an empty targetName, terminalName "T1"
     * and note "fuel", the detailed view shows "T1 - fuel" and the compact view shows "T1".
     */
    private fun fillWithdrawTransaction(descriptionView: TextView, transactionHistory: TransactionHistory, withDetail: Boolean) {
        var description = ""
        if (!TextUtils.isEmpty(transactionHistory.targetName)) {
            description = transactionHistory.targetName
        } else if (!TextUtils.isEmpty(transactionHistory.terminalName)) {
            description = transactionHistory.terminalName
        } else if (withDetail && !TextUtils.isEmpty(transactionHistory.category)) {
            description = transactionHistory.category
        } else if (!TextUtils.isEmpty(transactionHistory.subTitle)) {
            description = transactionHistory.subTitle
        }
        // The note is added only in the detailed view. When no other field matched, the note
        // stands alone, so there is never a leading " - ".
        if (withDetail && !TextUtils.isEmpty(transactionHistory.note)) {
            if (TextUtils.isEmpty(description)) {
                description = transactionHistory.note
            } else {
                description = description + " - " + transactionHistory.note
            }
        }
        // An empty result hides the view with GONE, so the row collapses instead of leaving a
        // blank line. The old text is not cleared, so it stays in the hidden view until a later
        // call sets new text.
        if (!TextUtils.isEmpty(description)) {
            descriptionView.text = description
            descriptionView.visibility = View.VISIBLE
        } else {
            descriptionView.visibility = View.GONE
        }
    }

    /**
     * Same steps as the withdraw filler, except that after targetName it falls back to the raw
     * `target` value instead of terminalName. This means a charge with no saved name still shows
     * its target number before it falls back to category or subTitle.
     */
    private fun fillChargeTransaction(descriptionView: TextView, transactionHistory: TransactionHistory, withDetail: Boolean) {
        var description = ""
        if (!TextUtils.isEmpty(transactionHistory.targetName)) {
            description = transactionHistory.targetName
        } else if (!TextUtils.isEmpty(transactionHistory.target)) {
            description = transactionHistory.target
        } else if (withDetail && !TextUtils.isEmpty(transactionHistory.category)) {
            description = transactionHistory.category
        } else if (!TextUtils.isEmpty(transactionHistory.subTitle)) {
            description = transactionHistory.subTitle
        }
        if (withDetail && !TextUtils.isEmpty(transactionHistory.note)) {
            if (TextUtils.isEmpty(description)) {
                description = transactionHistory.note
            } else {
                description = description + " - " + transactionHistory.note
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
     * This filler has the shortest list: targetName, then category (detailed view only), then
     * subTitle. No target or terminal field is checked here.
     */
    private fun fillCharityTransaction(descriptionView: TextView, transactionHistory: TransactionHistory, withDetail: Boolean) {
        var description = ""
        if (!TextUtils.isEmpty(transactionHistory.targetName)) {
            description = transactionHistory.targetName
        } else if (withDetail && !TextUtils.isEmpty(transactionHistory.category)) {
            description = transactionHistory.category
        } else if (!TextUtils.isEmpty(transactionHistory.subTitle)) {
            description = transactionHistory.subTitle
        }
        if (withDetail && !TextUtils.isEmpty(transactionHistory.note)) {
            if (TextUtils.isEmpty(description)) {
                description = transactionHistory.note
            } else {
                description = description + " - " + transactionHistory.note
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
     * After targetName and target, it tries the package traffic and then the package name. A
     * record with both package fields shows only the traffic value, because the first match wins.
     */
    private fun fillInternetChargeTransaction(descriptionView: TextView, transactionHistory: TransactionHistory, withDetail: Boolean) {
        var description = ""
        if (!TextUtils.isEmpty(transactionHistory.targetName)) {
            description = transactionHistory.targetName
        } else if (!TextUtils.isEmpty(transactionHistory.target)) {
            description = transactionHistory.target
        } else if (!TextUtils.isEmpty(transactionHistory.internetPackageTraffic)) {
            description = transactionHistory.internetPackageTraffic
        } else if (!TextUtils.isEmpty(transactionHistory.internetPackageName)) {
            description = transactionHistory.internetPackageName
        } else if (withDetail && !TextUtils.isEmpty(transactionHistory.category)) {
            description = transactionHistory.category
        } else if (!TextUtils.isEmpty(transactionHistory.subTitle)) {
            description = transactionHistory.subTitle
        }
        if (withDetail && !TextUtils.isEmpty(transactionHistory.note)) {
            if (TextUtils.isEmpty(description)) {
                description = transactionHistory.note
            } else {
                description = description + " - " + transactionHistory.note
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
     * Finds a type for a card statement entry that has no type of its own, by looking for a stored
     * transaction that matches it. The reference number lookup runs first and wins whenever it
     * finds a record. Only if it finds nothing is the looser match on other details tried, using
     * `cardNumber`. The method returns null when neither lookup finds a record, so the caller must
     * handle a missing type.
     */
    private fun getSimilarTransactionType(beanClient: CardStatementResponse.StatementBeanClient, cardNumber: String): Int? {
        // first check beanClient's reference number to find similar transaction type!
        val ref = beanClient.notificationModel?.refNum
        // A null `notificationModel` or an empty reference number skips the lookup entirely, and
        // the search goes straight to the detail-based match.
        if (ref != null && ref.isNotEmpty()) {
            val transactionHistoryFoundedType: TransactionHistory? = checkTransactionReferenceNumberTrackId(ref)
            if (transactionHistoryFoundedType != null) {
                return transactionHistoryFoundedType.typeId
            }
        }

        // check by other transaction details for similar transaction
        val transactionHistorySimilar: TransactionHistory? = checkSimilarTransactions(beanClient, cardNumber)
        if (transactionHistorySimilar != null) {
            return transactionHistorySimilar.typeId
        }
        return null
    }

    /**
     * The store name ranks above every other field. When it exists together with targetName or the
     * people mobile, the text is built from `getStoreName` plus that value. If neither is present,
     * the raw store name is used alone.
     */
    private fun fillPayBoomTransaction(descriptionView: TextView, transactionHistory: TransactionHistory, withDetail: Boolean) {
        var description = ""

        if (!TextUtils.isEmpty(transactionHistory.payboomStoreName) && !TextUtils.isEmpty(transactionHistory.targetName)) {
            // The text from `getStoreName` is joined directly, with no " - " added here. Any
            // separator has to come from `getStoreName` itself.
            description = getStoreName(transactionHistory) + transactionHistory.targetName
        } else if (!TextUtils.isEmpty(transactionHistory.payboomStoreName) && !TextUtils.isEmpty(transactionHistory.payboomPeopleMobile)) {
            description = getStoreName(transactionHistory) + transactionHistory.payboomPeopleMobile
        } else if (!TextUtils.isEmpty(transactionHistory.payboomStoreName)) {
            description = transactionHistory.payboomStoreName
        } else if (!TextUtils.isEmpty(transactionHistory.targetName)) {
            description = transactionHistory.targetName
        } else if (!TextUtils.isEmpty(transactionHistory.terminalName)) {
            description = transactionHistory.terminalName
        } else if (withDetail && !TextUtils.isEmpty(transactionHistory.category)) {
            description = transactionHistory.category
        } else if (!TextUtils.isEmpty(transactionHistory.subTitle)) {
            description = transactionHistory.subTitle
        }
        if (withDetail && !TextUtils.isEmpty(transactionHistory.note)) {
            if (TextUtils.isEmpty(description)) {
                description = transactionHistory.note
            } else {
                description = description + " - " + transactionHistory.note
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
     * Unlike the withdraw filler, terminalName is used only in the detailed view. The compact view
     * goes from targetName straight to subTitle.
     */
    private fun fillShoppingTransaction(descriptionView: TextView, transactionHistory: TransactionHistory, withDetail: Boolean) {
        var description = ""
        if (!TextUtils.isEmpty(transactionHistory.targetName)) {
            description = transactionHistory.targetName
        } else if (withDetail && !TextUtils.isEmpty(transactionHistory.terminalName)) {
            description = transactionHistory.terminalName
        } else if (withDetail && !TextUtils.isEmpty(transactionHistory.category)) {
            description = transactionHistory.category
        } else if (!TextUtils.isEmpty(transactionHistory.subTitle)) {
            description = transactionHistory.subTitle
        }
        if (withDetail && !TextUtils.isEmpty(transactionHistory.note)) {
            if (TextUtils.isEmpty(description)) {
                description = transactionHistory.note
            } else {
                description = description + " - " + transactionHistory.note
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
     * Chooses a deposit or withdraw builder and pre-fills the fields shared by both. `peopleId` is
     * always -1L, which leaves the contact unset for the caller to assign later. The map values
     * are read with the keys "targetNum", "targetType" and "targetName". A missing key gives null,
     * but a value of another type (such as a Long under "targetType") throws ClassCastException
     * from the cast.
     */
    private fun getDefaultBuilder(transactionMap: HashMap<String, Any?>, isDepositTransaction: Boolean): TransactionHistory.TransactionBuilder {
        val builder: TransactionHistory.TransactionBuilder
        if (isDepositTransaction) {
            builder = TransactionHistory.DepositTransactionBuilder()
                    .peopleId(-1L)
                    .target(transactionMap["targetNum"] as String?)
                    .targetType(transactionMap["targetType"] as Int?)
                    .targetName(transactionMap["targetName"] as String?)

        } else {
            builder = TransactionHistory.WithdrawTransactionBuilder()
                    .peopleId(-1L)
                    .target(transactionMap["targetNum"] as String?)
                    .targetType(transactionMap["targetType"] as Int?)
                    .targetName(transactionMap["targetName"] as String?)
        }
        return builder
    }

    /**
     * A record tied to a known contact shows the contact's stored name first, then sourceName,
     * then targetName. In that branch, category and subTitle are never tried. A record marked as a
     * new contact skips the database read and goes from sourceName down to subTitle.
     */
    private fun fillDepositTransaction(descriptionView: TextView, transactionHistory: TransactionHistory, withDetail: Boolean) {
        var description = ""
        if (!transactionHistory.isNewPeople) {
            try {
                // The contact is loaded by `peopleId` on every call. Any exception during the
                // lookup or while reading its name is caught and ignored, which leaves description
                // empty. In that case only the note, in the detailed view, can still make the view
                // visible.
                val people = SugarRecord.findById<People>(People::class.java, transactionHistory.peopleId)
                if (!TextUtils.isEmpty(people.name)) {
                    description = people.name!!
                } else {
                    if (!TextUtils.isEmpty(transactionHistory.sourceName)) {
                        description = transactionHistory.sourceName
                    } else if (!TextUtils.isEmpty(transactionHistory.targetName)) {
                        description = transactionHistory.targetName
                    }
                }
            } catch (e: Exception) {

            }

        } else {
            if (!TextUtils.isEmpty(transactionHistory.sourceName)) {
                description = transactionHistory.sourceName
            } else if (!TextUtils.isEmpty(transactionHistory.targetName)) {
                description = transactionHistory.targetName
            } else if (withDetail && !TextUtils.isEmpty(transactionHistory.category)) {
                description = transactionHistory.category
            } else if (!TextUtils.isEmpty(transactionHistory.subTitle)) {
                description = transactionHistory.subTitle
            }
        }
        if (withDetail && !TextUtils.isEmpty(transactionHistory.note)) {
            if (TextUtils.isEmpty(description)) {
                description = transactionHistory.note
            } else {
                description = description + " - " + transactionHistory.note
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
     * Works like the deposit filler, but adds the event name and the bank name, which
     * `BankInfoManager` finds from `targetType` and `target`. The bank name is added in both
     * branches, while the event name is added only when the contact has a stored name. As in the
     * deposit filler, any exception in the known-contact branch is caught and leaves the text
     * empty.
     */
    private fun fillTransferTransaction(descriptionView: TextView, transactionHistory: TransactionHistory, withDetail: Boolean) {
        var description = ""
        if (!transactionHistory.isNewPeople) {
            try {
                val people = SugarRecord.findById<People>(People::class.java, transactionHistory.peopleId)
                val bankName = BankInfoManager.getInstance().getBankName(transactionHistory.targetType, transactionHistory.target)
                val eventName = getEventName(transactionHistory)
                if (!TextUtils.isEmpty(people.name)) {
                    description = people.name!!
                    // Each extra part is added only if it is not empty. For example, contact "N",
                    // event "E" and bank "B" give "N - E - B", and an empty event gives "N - B".
                    description += if (TextUtils.isEmpty(eventName)) "" else " - " + eventName
                    description += if (TextUtils.isEmpty(bankName)) "" else " - " + bankName

                } else {
                    if (!TextUtils.isEmpty(transactionHistory.targetName)) {
                        description = transactionHistory.targetName
                    }
                    description += if (TextUtils.isEmpty(bankName)) "" else " - " + bankName
                }
            } catch (e: Exception) {

            }

        } else {
            if (!TextUtils.isEmpty(transactionHistory.targetName)) {
                val bankName = BankInfoManager.getInstance().getBankName(transactionHistory.targetType, transactionHistory.target)
                description = transactionHistory.targetName
                description += if (TextUtils.isEmpty(bankName)) "" else " - " + bankName
            } else if (withDetail && !TextUtils.isEmpty(transactionHistory.category)) {
                description = transactionHistory.category
            } else if (!TextUtils.isEmpty(transactionHistory.subTitle)) {
                description = transactionHistory.subTitle
            }
        }
        if (withDetail && !TextUtils.isEmpty(transactionHistory.note)) {
            if (TextUtils.isEmpty(description)) {
                description = transactionHistory.note
            } else {
                description = description + " - " + transactionHistory.note
            }
        }
        if (!TextUtils.isEmpty(description)) {
            // The prefix removal runs on the whole finished string, note included. Among the
            // fillers in this object, only the transfer filler passes its text through
            // `StringUtil` before showing it.
            descriptionView.text = StringUtil.removeMrOrMrsPrefix(description)
            descriptionView.visibility = View.VISIBLE
        } else {
            descriptionView.visibility = View.GONE
        }
    }

    @JvmStatic
    fun fill(context: Context, imageView: ImageView, titleView: TextView, descriptionView: TextView, transactionHistory: TransactionHistory, withDetail: Boolean) {
        // A `typeId` outside 1 to 14 matches no branch, so none of the three views is changed.
        // They keep whatever they showed before this call.
        when (transactionHistory.typeId) {
            // Types 1 and 11 go to the same transfer fillers, so both are drawn the same way.
            1 -> {
                TransactionUtil.fillTransferTransaction(context, imageView, transactionHistory)
                TransactionUtil.fillTransferTransactionTitle(titleView, transactionHistory)
                TransactionUtil.fillTransferTransaction(descriptionView, transactionHistory, withDetail)
            }

            // Types 2 and 8 share the charge fillers, which means the target-number fallback
            // applies to both.
            2, 8 -> {
                TransactionUtil.fillChargeTransaction(context, imageView, transactionHistory)
                TransactionUtil.fillChargeTransactionTitle(titleView, transactionHistory)
                TransactionUtil.fillChargeTransaction(descriptionView, transactionHistory, withDetail)
            }

            3 -> {
                TransactionUtil.fillBillTransaction(context, imageView, transactionHistory)
                TransactionUtil.fillBillTransactionTitle(titleView, transactionHistory)
                TransactionUtil.fillBillTransaction(descriptionView, transactionHistory, withDetail)
            }

            4 -> {
                TransactionUtil.fillCharityTransaction(context, imageView, transactionHistory)
                TransactionUtil.fillCharityTransactionTitle(titleView, transactionHistory)
                TransactionUtil.fillCharityTransaction(descriptionView, transactionHistory, withDetail)
            }

            5 -> {
                TransactionUtil.fillLoanTransaction(context, imageView, transactionHistory)
                TransactionUtil.fillLoanTransactionTitle(titleView, transactionHistory)
                TransactionUtil.fillLoanTransaction(descriptionView, transactionHistory, withDetail)
            }

            6 -> {
                TransactionUtil.fillShoppingTransaction(context, imageView, transactionHistory)
                TransactionUtil.fillShoppingTransactionTitle(titleView, transactionHistory)
                TransactionUtil.fillShoppingTransaction(descriptionView, transactionHistory, withDetail)
            }

            7 -> {
                TransactionUtil.fillInternetChargeTransaction(context, imageView, transactionHistory)
                TransactionUtil.fillInternetChargeTransactionTitle(titleView, transactionHistory)
                TransactionUtil.fillInternetChargeTransaction(descriptionView, transactionHistory, withDetail)
            }

            9 -> {
                TransactionUtil.fillWithdrawTransaction(context, imageView, transactionHistory)
                TransactionUtil.fillWithdrawTransactionTitle(titleView, transactionHistory)
                TransactionUtil.fillWithdrawTransaction(descriptionView, transactionHistory, withDetail)
            }

            10 -> {
                TransactionUtil.fillDepositTransaction(context, imageView, transactionHistory)
                TransactionUtil.fillDepositTransactionTitle(titleView, transactionHistory)
                TransactionUtil.fillDepositTransaction(descriptionView, transactionHistory, withDetail)
            }

            11 -> {
                TransactionUtil.fillTransferTransaction(context, imageView, transactionHistory)
                TransactionUtil.fillTransferTransactionTitle(titleView, transactionHistory)
                TransactionUtil.fillTransferTransaction(descriptionView, transactionHistory, withDetail)
            }

            12 -> {
                TransactionUtil.fillPayBoomTransaction(context, imageView, transactionHistory)
                TransactionUtil.fillPayBoomTransactionTitle(titleView, transactionHistory)
                TransactionUtil.fillPayBoomTransaction(descriptionView, transactionHistory, withDetail)
            }

            13 -> {
                TransactionUtil.fillFeeTransaction(context, imageView, transactionHistory)
                TransactionUtil.fillFeeTransactionTitle(titleView, transactionHistory)
                TransactionUtil.fillFeeTransaction(descriptionView, transactionHistory, withDetail)
            }

            14 -> {
                TransactionUtil.fillAtmTransaction(context, imageView, transactionHistory)
                TransactionUtil.fillAtmTransactionTitle(titleView, transactionHistory)
                TransactionUtil.fillAtmTransaction(descriptionView, transactionHistory, withDetail)
            }
        }
    }

    /**
     * The category wins only in the detailed view. With no subTitle, the text comes from
     * `getPreSubTitleBill` alone. With a subTitle, the organ type taken from `billId` decides how
     * the two are combined.
     */
    private fun fillBillTransaction(descriptionView: TextView, transactionHistory: TransactionHistory, withDetail: Boolean) {
        var description = ""
        if (withDetail && !TextUtils.isEmpty(transactionHistory.category)) {
            description = transactionHistory.category
        } else if (!TextUtils.isEmpty(transactionHistory.subTitle)) {
            val billType: String = BillUtil.getOrganTypeFromBillId(transactionHistory.billId)
            // For TCI and MCI bills, the subTitle is shown. If it already contains the trimmed
            // prefix, it is shown alone so the prefix is not repeated. Otherwise it becomes
            // "prefix - subTitle".
            if (billType == InquiryType.TCI.name || billType == InquiryType.MCI.name) {
                if (transactionHistory.subTitle.contains(getPreSubTitleBill(transactionHistory).trim())) {
                    description = transactionHistory.subTitle
                } else {
                    description = getPreSubTitleBill(transactionHistory) + " - " + transactionHistory.subTitle
                }
            } else {
                // For any other organ type, the subTitle is dropped even when it is present, and
                // only the prefix is shown.
                description = getPreSubTitleBill(transactionHistory)
            }
        } else {
            description = getPreSubTitleBill(transactionHistory)
        }
        if (withDetail && !TextUtils.isEmpty(transactionHistory.note)) {
            if (TextUtils.isEmpty(description)) {
                description = transactionHistory.note
            } else {
                description = description + " - " + transactionHistory.note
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
     * Joins the last three characters of the input with its `String.hashCode`. For example, "xabc"
     * gives "abc_3671274" and "abc" gives "abc_96354". A null input or one shorter than three
     * characters returns null. Different inputs can give the same key when their hash codes and
     * last three characters match.
     */
    private fun getUniqueHash(input: String?): String? {
        if (input != null && input.length >= 3) {
            val last3 = input.substring(input.length - 3)
            return last3 + "_" + input.hashCode()
        }
        return null
    }
    // endregion

    // region from TransactionUtil.8.kt
    /*
     * Matches bank statement entries against stored transaction history, and turns statement entries
     * into TransactionHistory records; it also holds lookup tables for fees and icons and a permission
     * flag. The private overload unpacks a statement's notification model into the parameters of the
     * public checkSimilarTransactions. That method queries TransactionHistory through the ORM's Select
     * using a date window, amount and balance filters and several forms of the account number, then
     * drops candidates by reference number. Card and deposit numbers are translated into each other
     * through AppDataSource, and each number is also tried with a U+200E prefix.
     */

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
        if (builder.balance == null || builder.balance == 0L) builder.balance<TransactionHistory.TransactionBuilder>(beanClient.balance!!)
        if (builder.date == null || builder.date == 0L) builder.date<TransactionHistory.TransactionBuilder>(beanClient.date!!.toLong())
        if (builder.transactionDescription == null) builder.transactionDescription<TransactionHistory.TransactionBuilder>(beanClient.description)
        if (builder.amount == null || builder.amount == 0L) builder.amount<TransactionHistory.TransactionBuilder>(beanClient.amount!!)
        if (builder.sourceType == null) builder.sourceType<TransactionHistory.TransactionBuilder>(AccountType.DEPOSIT.code)
        if (builder.trackId == null) builder.trackId<TransactionHistory.TransactionBuilder>(states?.refNum)
        if (builder.status == null) builder.status<TransactionHistory.TransactionBuilder>(TransactionStatus.DONE)
        if (builder.note == null) builder.note<TransactionHistory.TransactionBuilder>("")
        // The statement's own card is the target of a deposit and the source of anything else, and
        // it is set only if the builder left that side empty.
        if (builder is TransactionHistory.DepositTransactionBuilder) {
            if (builder.target == null) builder.target(cardNumber)
        } else if (builder.source == null) builder.source<TransactionHistory.TransactionBuilder>(cardNumber)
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
    // endregion
}
