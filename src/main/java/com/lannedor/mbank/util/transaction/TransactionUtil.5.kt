/*
 * Turns stored transactions and push-notification data into transaction history records, and fills
 * in their display details. getTargetName looks up the owner of a transaction's target over the
 * network. It writes the trimmed name back onto the same TransactionHistory object and then asks
 * the listener to refresh. getTransactionDescription picks a per-type description builder from the
 * numeric type id. getTransactionFromNotificationModel uses the same id numbering (for example 5
 * for loan, 10 for deposit) to choose a builder subclass. It then applies the fields that every
 * type shares.
 */
package com.lannedor.mbank.util.transaction

import android.text.TextUtils
import com.lannedor.mbank.databaseModel.TransactionHistory
import com.lannedor.mbank.enums.AccountType
import com.lannedor.mbank.enums.BillType
import com.lannedor.mbank.enums.TransactionStatus
import com.lannedor.mbank.network.ServiceGenerator
import com.lannedor.mbank.network.request.EnrichListRequestModel
import com.lannedor.mbank.network.request.EnrichType
import com.lannedor.mbank.network.response.OwnerResponse
import com.lannedor.mbank.network.service.UserService
import com.lannedor.mbank.notification.NotificationManager
import com.lannedor.mbank.notification.lib.MessagingService
import com.lannedor.mbank.util.PasswordUtil
import com.lannedor.mbank.util.PayBoomUtil
import kotlin.jvm.JvmStatic
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object TransactionUtil {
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
                .transactionDescription(if (!TextUtils.isEmpty(notificationModel?.documentDescription)) notificationModel?.documentDescription else notificationModel?.subtitle)
                .psp(notificationModel?.psp)
                .terminalId(notificationModel?.terminalId)
                .amount((if (notificationModel == null || notificationModel.amount == null) 0 else (if (notificationModel.typeId != 10 && notificationModel.amount > 0) -1 else 1) * notificationModel.amount).toLong())
                .balance(notificationModel?.balance)
                .date(notificationModel?.date)
                .source(notificationModel?.sourceNum)
                .sourceType(notificationModel?.sourceType)
                .trackId(notificationModel?.refNum)
                .status(TransactionStatus.DONE)
                .referenceNumber(referenceNumber ?: notificationModel?.refNum)
                .statementId(statementId)
                .note("")


    }

}
