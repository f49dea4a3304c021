/*
 * Handles a transfer call to the Asr24 (Bamboo) services that ended in an error: the transaction
 * of a refused transfer is deleted and the message that the service sent (or the local fallback
 * of BambooCardTransferUtil when none can be read) is shown on the fragment's screen.
 */
package com.lannedor.mbank.network.bamboo.base

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.lannedor.mbank.R
import com.lannedor.mbank.network.bamboo.model.BambooApiModels
import com.lannedor.mbank.transaction.TransferTransaction
import com.google.gson.Gson
import retrofit2.HttpException

class BambooErrorResponseCallback(
    private val transaction: TransferTransaction,
    private val fragment: Fragment
) {

    fun onError(e: Throwable) {
        val message = (e as? HttpException)?.response()?.errorBody()?.let {
            try {
                Gson().fromJson(it.string(), BambooApiModels.BambooMessage::class.java)
            } catch (ex: Exception) {
                null
            }
        }
        if (e is HttpException)
            transaction.delete()
        val context = fragment.context ?: return
        val text = message?.displayMessage ?: context.getString(R.string.card_transfer_fa_message)
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }
}
