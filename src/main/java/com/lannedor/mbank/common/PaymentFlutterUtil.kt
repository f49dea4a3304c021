/*
 * Hands a confirmed payment to the Flutter payment module. The invoice (amount, title, subtitle,
 * extras) is what the module reads through requestInvoiceData; the transaction it came from stays
 * native, and the payment callbacks save and finish it.
 */
package com.lannedor.mbank.common

import android.app.Activity
import com.lannedor.mbank.transaction.BaseTransaction

object PaymentFlutterUtil {
    private const val PAYMENT_ENGINE = "payment_engine"

    class InvoiceData(@Transient val transaction: BaseTransaction) {
        val amount: Long = transaction.amount
        val title: String? = transaction.title
        val subtitle: String? = transaction.subtitle
        val extraData: HashMap<String, String>? = transaction.extraData
    }

    private var invoiceData: InvoiceData? = null

    @JvmStatic
    fun getInvoiceData(): InvoiceData? = invoiceData

    @JvmStatic
    fun openPage(activity: Activity, transaction: BaseTransaction) {
        invoiceData = InvoiceData(transaction)
        CoreUtil.openFlutterPage(activity, PAYMENT_ENGINE, "payment")
    }
}
