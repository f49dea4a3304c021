/*
 * Runs as a one-shot background job. It reads a URI string from its input data and copies the
 * URI's query parameters into a BillSmsCheckResponse, which BillNotificationUtil turns into a
 * notification. It always reports success.
 */
package com.lannedor.mbank.workmanager

import android.content.Context
import android.net.Uri
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lannedor.mbank.network.response.BillSmsCheckResponse
import com.lannedor.mbank.productrecommend.BillNotificationUtil

class BillPaymentReminderWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    private fun showNotification() {
        val uri = Uri.parse(inputData.getString(KEY_URI))
        BillSmsCheckResponse().apply {
            billId = uri.getQueryParameter("billId")
            paymentId = uri.getQueryParameter("paymentId")
            amount = uri.getQueryParameter("amount")
            // A missing id parameter leaves id null, and a present one must parse as a Long.
            id = uri.getQueryParameter("id")?.toLong()
            BillNotificationUtil.showRecommendation(applicationContext, this, null)
        }
    }

    override fun doWork(): Result {
        showNotification()
        return Result.success()
    }

    companion object {
        const val KEY_URI = "uri"
    }
}
