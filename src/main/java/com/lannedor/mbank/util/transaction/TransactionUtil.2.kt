/*
 * Converts one transaction record, delivered as a loosely typed key/value map, into a
 * TransactionHistory. A single method reads the numeric "typeId", picks the matching
 * TransactionHistory builder subtype and fills in that type's own fields. It then applies the
 * fields every type shares, such as amount, balance, date, status and attached images, on the same
 * builder and calls build(). Values are cast or parsed straight from the map, so the caller must
 * supply each key with the runtime type the matching cast or parse expects.
 */
package com.lannedor.mbank.util.transaction

import com.lannedor.mbank.databaseModel.TransactionHistory
import com.lannedor.mbank.enums.TransactionStatus
import com.lannedor.mbank.model.transaction.TransactionImage
import com.lannedor.mbank.util.sabzpardaz.BillUtil

/**
 * Stateless holder; the builder method keeps nothing between calls, so it can be called repeatedly
 * with independent maps.
 */
object TransactionUtil {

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
}
