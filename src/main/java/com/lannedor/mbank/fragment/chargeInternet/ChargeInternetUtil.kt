/*
 * Repeats a charge or internet package purchase from a TopChargeItem of the dashboard tile: it
 * builds the ChargeTransaction the charge list would build for the same product (type 2 charge,
 * type 7 package) and opens PaymentConfirmationFragment, where the source and password are taken
 * and the payment is sent. A swipe widget passes its listener and follows the payment through it.
 * It also hides an item from the top list and tells whether the swipe widget may be offered.
 */
package com.lannedor.mbank.fragment.chargeInternet

import android.text.TextUtils
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.common.ImageClass
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.common.TopChargeItem
import com.lannedor.mbank.component.AppPageFragment
import com.lannedor.mbank.component.BaseActivity
import com.lannedor.mbank.databaseModel.TransactionHistory
import com.lannedor.mbank.enums.UserStatus
import com.lannedor.mbank.fragment.PaymentConfirmationFragment
import com.lannedor.mbank.interfaces.OnCallReady
import com.lannedor.mbank.interfaces.PaymentCallback
import com.lannedor.mbank.network.response.TopUpResponse
import com.lannedor.mbank.util.ContactsUtil
import com.lannedor.mbank.util.OperatorUtil
import com.lannedor.mbank.util.PaymentUtil
import com.lannedor.mbank.util.TimeUtil
import com.lannedor.mbank.util.Utils
import com.lannedor.mbank.util.transaction.HesabetUtil
import com.lannedor.mbank.transaction.ChargeTransaction
import com.orm.query.Condition
import com.orm.query.Select
import retrofit2.Call
import retrofit2.Response

object ChargeInternetUtil {

    private const val CHARGE_TYPE = 2
    private const val INTERNET_TYPE = 7

    @JvmStatic
    fun buy(item: TopChargeItem, fragment: AppPageFragment) {
        buy(item, fragment, null)
    }

    /**
     * The listener, when given, goes to loading at once, to the receipt with the saved
     * transaction's id on success and to failure with the server's message otherwise.
     */
    @JvmStatic
    fun buy(item: TopChargeItem, fragment: AppPageFragment, listener: PaymentUtil.SwipeWidgetListener?) {
        val context = MBankApplication.appContext
        val operator = item.operator
        val isInternet = item.type == INTERNET_TYPE
        val contactName = ContactsUtil.getContactName(item.phoneNumber, context)
        val title = if (isInternet)
            (item.internetPkgName ?: "").trim() + " " + OperatorUtil.getOperatorName(operator)
        else
            "شارژ " + (if (item.isAmazing) OperatorUtil.getOperatorAmazingName(operator) + " " else "") + OperatorUtil.getOperatorName(operator)

        val data = HashMap<String, String>()
        data["name"] = contactName ?: ""
        data["operator"] = operator ?: ""
        data["sim_type"] = item.simType ?: ""
        data["date"] = TimeUtil.getCurrentDate().toString()
        data["ref_num"] = Utils.getNextTransactionRefId(context)
        data["dest_phone_number"] = item.phoneNumber ?: ""
        data["type_id"] = (if (isInternet) INTERNET_TYPE else CHARGE_TYPE).toString()
        data["product_id"] = item.productId ?: ""
        data["service_type"] = item.vendorId ?: ""
        if (isInternet) {
            data["internet_package_name"] = item.internetPkgName ?: ""
            data["internet_traffic"] = item.internetPkgTraffic ?: ""
        } else {
            data["is_amazing"] = item.isAmazing.toString()
        }

        val amount = Math.abs(item.amount ?: 0L)
        val transaction = ChargeTransaction(fragment, amount, title,
            if (TextUtils.isEmpty(contactName)) item.phoneNumber else contactName,
            data, ImageClass(OperatorUtil.getOperatorLogo(operator)))

        transaction.setOnPrepareCallListener(object : OnCallReady {
            override fun <T> callReady(call: Call<T>, preSavedReceiptId: Long) {
                fragment.startProgress()
                call.enqueue(object : PaymentCallback<T>(fragment.baseActivity, transaction) {
                    override fun onSuccess(call: Call<T>, response: Response<T>) {
                        val body = response.body()
                        if (body is TopUpResponse) {
                            transaction.saveReferenceId(body.trackerId)
                            val balance = body.balance
                            if (balance != null && balance != 0L) {
                                transaction.saveBalance(balance)
                                val card = transaction.source
                                card.lastBalance = balance
                                card.save()
                            }
                        }
                        transaction.done()
                        fragment.activity?.let { Utils.hideKeyboard(it) }
                        if (listener != null)
                            listener.changeSwipeUiToReceiptMode(preSavedReceiptId)
                        else
                            HesabetUtil.openReceipt(fragment.baseActivity, preSavedReceiptId, 1)
                    }

                    override fun onFail(call: Call<T>, t: Throwable) {
                        fragment.activity?.let { Utils.hideKeyboard(it) }
                        listener?.changeSwipeUiToFailureMode(t.message ?: "")
                    }
                })
            }

            override fun amountIsNotInRange(min: Long, max: Long) {
            }
        })

        listener?.changeSwipeUiToLoadingMode()
        val paymentFragment = PaymentConfirmationFragment()
        paymentFragment.setTransaction(transaction)
        fragment.startFragment(paymentFragment)
    }

    /**
     * Hides every purchase of this type, number and product from the top list (the rows stay in
     * the history) and reports whether any was hidden; onDeleted runs after that.
     */
    @JvmStatic
    fun deleteTopChargeInternetItem(typeId: Int, phoneNumber: String, productId: String, onDeleted: Runnable?): Boolean {
        val rows = Select.from(TransactionHistory::class.java)
            .where(Condition.prop(TransactionHistory.TYPE_ID_COLUMN).eq(typeId),
                Condition.prop(TransactionHistory.TARGET_COLUMN).eq(phoneNumber))
            .list()
        var hidden = false
        for (row in rows) {
            if (productId.isEmpty() || productId == row.productId) {
                row.setIsHiddenTopCharge("true")
                row.save()
                hidden = true
            }
        }
        onDeleted?.run()
        return hidden
    }

    /**
     * A swipe pays at once from the tile, which only a registered user can do.
     */
    @JvmStatic
    fun isSwipeWidgetAvailable(activity: BaseActivity?): Boolean {
        return activity != null && !activity.isFinishing &&
                SettingManager.getInstance().userStatus != UserStatus.Guest
    }
}
