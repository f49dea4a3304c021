/*
 * Picasso callback for transfer transactions: after a failed image load, it tries once more with
 * the URL looked up from categoryImageId.
 */
package com.lannedor.mbank.util.transaction

import android.content.Context
import android.widget.ImageView
import com.lannedor.mbank.common.ImageClass
import com.lannedor.mbank.databaseModel.TransactionHistory
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

internal class FillTransferTransactionCallback(
                val history: TransactionHistory,
                val imageClass: ImageClass,
                val context: Context,
                val imageView: ImageView) : Callback {

    override fun onSuccess() {
    }

    /**
     * Keeps imageClass.resId as the placeholder while the new URL loads.
     */
    override fun onError() {
        val imageUrl = TransactionUtil.getImageUrl(history.categoryImageId)
        // An empty URL, or one equal to imageClass.address, leaves the image as it is.
        if (!(imageUrl.isNullOrEmpty() || imageUrl == imageClass.address))
            Picasso.with(context).load(imageUrl).placeholder(imageClass.resId).into(imageView)
    }
}
