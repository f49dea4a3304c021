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
        titleView.text = title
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

    private fun getWithdrawTransactionDescription(transactionHistory: TransactionHistory): String {
        var description = transactionHistory.title + "، " + StringUtil.getFormatAmount(transactionHistory.amount, false)
        if (!TextUtils.isEmpty(transactionHistory.subTitle))
            description += "\n+" + transactionHistory.subTitle
        if (!TextUtils.isEmpty(transactionHistory.note))
            description += "\n" + transactionHistory.note
        return description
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
}
