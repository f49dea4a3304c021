/*
 * Base callback of the bank club service. A 401 answer means the stored club token is no longer
 * accepted, so it is cleared and fetched again.
 */
package com.lannedor.mbank.util.transaction

import com.lannedor.mbank.common.AppLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ClubCallback<T> : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.code() == 401) {
            ClubUtil.clearToken()
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable?) {
        AppLog.logE("ClubCallback", t?.message)
    }
}
