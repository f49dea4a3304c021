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
package com.lannedor.mbank.util.transaction

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.R
import com.lannedor.mbank.common.ImageClass
import com.lannedor.mbank.databaseModel.People
import com.lannedor.mbank.databaseModel.PeopleEntities
import com.lannedor.mbank.databaseModel.TransactionHistory
import com.lannedor.mbank.enums.AccountType
import com.lannedor.mbank.enums.PayboomTransactionType
import com.lannedor.mbank.network.ServiceGenerator
import com.lannedor.mbank.network.request.OwnerRequest
import com.lannedor.mbank.network.response.OwnerResponse
import com.lannedor.mbank.network.response.StatementBeanClient
import com.lannedor.mbank.network.service.UserService
import com.lannedor.mbank.notification.NotificationManager
import com.lannedor.mbank.notification.lib.MessagingService
import com.lannedor.mbank.util.OperatorUtil
import com.lannedor.mbank.util.OrganizationUtil
import com.lannedor.mbank.util.StringUtil
import com.lannedor.mbank.util.manager.SMSBill
import com.lannedor.mbank.util.manager.SMSBillManager
import com.orm.SugarRecord
import com.squareup.picasso.Picasso
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object TransactionUtil {

    @JvmField
    var TRANSACTION_ASSETS_PREFIX: String = ""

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

    private fun fillChargeTransaction(context: Context?, imageView: ImageView, transactionHistory: TransactionHistory) {
        // With no context, Picasso cannot be obtained, so the view is left as it was instead of
        // being reset to the default drawable.
        if (context == null) {
            return
        }
        val defaultImageClass = ImageClass(R.drawable.category_charge)
        defaultImageClass.address = getImageUrl(transactionHistory.categoryImageId)

        if (!TextUtils.isEmpty(defaultImageClass.address)) {
            Picasso.with(context).load(defaultImageClass.address)
                    .placeholder(defaultImageClass.resId).into(imageView)
        } else {
            imageView.setImageResource(defaultImageClass.resId)
        }
    }

    private fun fillChargeTransactionTitle(titleView: TextView, transactionHistory: TransactionHistory) {
        var title = transactionHistory.target
        if (title == null) {
            title = ""
        }
        titleView.text = transactionHistory.title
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

    private fun fillDepositTransaction(context: Context?, imageView: ImageView, transactionHistory: TransactionHistory) {
        // Returning early keeps whatever image the recycled view already showed.
        if (context == null) {
            return
        }
        val defaultImageClass = ImageClass(R.drawable.category_deposit)
        defaultImageClass.address = getImageUrl(transactionHistory.categoryImageId)

        if (!TextUtils.isEmpty(defaultImageClass.address)) {
            Picasso.with(context).load(defaultImageClass.address)
                    .placeholder(defaultImageClass.resId).into(imageView)
        } else {
            imageView.setImageResource(defaultImageClass.resId)
        }
    }

    private fun fillDepositTransactionTitle(titleView: TextView, transactionHistory: TransactionHistory) {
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

    private fun getWithdrawTransactionDescription(transactionHistory: TransactionHistory): String {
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

    fun getOwnerRequest(accountType: Int, number: String, isForNotif: Boolean = false): OwnerRequest {
        val ownerRequest = OwnerRequest()
        ownerRequest.accountType = accountType
        // toLong throws NumberFormatException for non-numeric or overlong numbers. It also drops
        // leading zeros, so "0123" is sent as 123.
        ownerRequest.accountNumber = number.toLong()
        ownerRequest.isForNotification = isForNotif
        return ownerRequest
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
            builder = TransactionHistory.DepositTransactionBuilder()
        } else {
            builder = TransactionHistory.WithdrawTransactionBuilder()
        }
        // peopleId -1 marks the record as unlinked to any contact. When model is null, target,
        // target type and target name are all passed as null.
        builder = builder.peopleId(-1).target(model?.targetNum).targetType(model?.targetType).targetName(model?.targetName)
        return builder
    }
}
