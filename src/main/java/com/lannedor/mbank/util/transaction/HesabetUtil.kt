/*
 * Opens the Hesabet (personal accounting) module: a transaction's receipt, from its history row
 * or from its JSON as a notification or payment delivered it. The module reads what to show, the
 * deposit chosen for it and whether to reload from the server through HesabetMethodCallHandler.
 */
package com.lannedor.mbank.util.transaction

import android.app.Activity
import com.google.gson.Gson
import com.lannedor.mbank.common.CoreUtil
import com.lannedor.mbank.databaseModel.AccountCard
import com.lannedor.mbank.databaseModel.TransactionHistory
import com.orm.SugarRecord

object HesabetUtil {
    private const val HESABET_ENGINE = "hesabet_engine"

    /**
     * The receipt to open: the transaction as JSON and how it was reached (1 after a payment, 2
     * from a calendar event, 0 otherwise). Both are handed over once.
     */
    private var receipt: String? = null
    private var receiptType: Int = 0
    private var selectedDeposit: AccountCard? = null
    private var reloadFromServer: Boolean = false

    @JvmStatic
    fun openReceipt(activity: Activity, transactionJson: String?) {
        openReceipt(activity, transactionJson, 0)
    }

    /**
     * Nothing opens when no history row has this id.
     */
    @JvmStatic
    @JvmOverloads
    fun openReceipt(activity: Activity, transactionId: Long, receiptType: Int = 0) {
        val transactionHistory = SugarRecord.findById(TransactionHistory::class.java, transactionId) ?: return
        openReceipt(activity, Gson().toJson(transactionHistory), receiptType)
    }

    private fun openReceipt(activity: Activity, transactionJson: String?, receiptType: Int) {
        if (transactionJson.isNullOrEmpty()) return
        receipt = transactionJson
        this.receiptType = receiptType
        CoreUtil.openFlutterPage(activity, HESABET_ENGINE, "receipt")
    }

    @JvmStatic
    fun setSelectedDeposit(accountCard: AccountCard?) {
        selectedDeposit = accountCard
    }

    @JvmStatic
    fun getSelectedDeposit(): AccountCard? = selectedDeposit

    /**
     * Asks the module to fetch its transactions from the server again the next time it starts.
     */
    @JvmStatic
    fun reloadFromServer() {
        reloadFromServer = true
    }

    /**
     * The pending receipt and reload request, each handed over once.
     */
    @JvmStatic
    fun takeInitialData(): HashMap<String, Any?> {
        val data = hashMapOf<String, Any?>(
            "receipt" to receipt,
            "receiptType" to receiptType,
            "selectedDepositNumber" to selectedDeposit?.depositNumber,
            "reloadFromServer" to reloadFromServer
        )
        receipt = null
        receiptType = 0
        reloadFromServer = false
        return data
    }
}
