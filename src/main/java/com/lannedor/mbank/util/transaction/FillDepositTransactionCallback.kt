/*
 * Picasso callback for deposit transactions: when an image fails to load, it makes one more
 * attempt using the URL derived from the history's categoryImageId.
 */
package com.lannedor.mbank.util.transaction

import android.content.Context
import android.widget.ImageView
import com.lannedor.mbank.common.ImageClass
import com.lannedor.mbank.databaseModel.TransactionHistory
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

internal class FillDepositTransactionCallback(
                val history: TransactionHistory,
                val imageClass: ImageClass,
                val context: Context,
                val imageView: ImageView
) : Callback {

    /**
     * Nothing more is needed after a successful load.
     */
    override fun onSuccess() {

    }

    override fun onError() {
        val imageUrl = TransactionUtil.getImageUrl(history.categoryImageId)
        // Retries only with a non-empty URL that differs from imageClass.address. The retry passes
        // no callback, so a second failure stops there.
        if (!(imageUrl.isNullOrEmpty() || imageUrl == imageClass.address))
            Picasso.with(context).load(imageUrl).placeholder(imageClass.resId).into(imageView)
    }
}
