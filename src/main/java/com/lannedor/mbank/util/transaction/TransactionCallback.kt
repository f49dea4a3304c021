/*
 * Base callback of the accounting (transaction enrichment) service. A 401 answer means the stored
 * accounting token is no longer accepted, so it is cleared and fetched again on the next save.
 */
package com.lannedor.mbank.util.transaction

import com.lannedor.mbank.common.AppLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class TransactionCallback<T> : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.code() == 401) {
            TransactionUtil.clearToken()
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable?) {
        AppLog.logE("TransactionCallback", t?.message)
    }
}
