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
package com.lannedor.mbank.util.transaction

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lannedor.mbank.common.BankInfoManager
import com.lannedor.mbank.databaseModel.People
import com.lannedor.mbank.databaseModel.TransactionHistory
import com.lannedor.mbank.enums.InquiryType
import com.lannedor.mbank.network.response.CardStatementResponse
import com.lannedor.mbank.util.StringUtil
import com.lannedor.mbank.util.sabzpardaz.BillUtil
import com.orm.SugarRecord
import java.util.HashMap
import kotlin.jvm.JvmStatic

object TransactionUtil {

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
    private fun getDefaultBuilder(transactionMap: HashMap<String, Any>, isDepositTransaction: Boolean): TransactionHistory.TransactionBuilder {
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
                    description = people.name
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
                    description = people.name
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
}
