package ir.dorravo.utils.common

import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * A Retrofit callback that hands a successful reply's body to onSuccess and anything else (a
 * transport error, an HTTP error, an empty body) to onError; a non-null tag names the call in the log.
 */
class RetrofitCallback<T>(
    private val tag: String?,
    private val onError: (Throwable) -> Unit,
    private val onSuccess: (T) -> Unit
) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            onSuccess(body)
        } else {
            onFailure(call, HttpException(response))
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        if (tag != null) Log.w("Metrix", "$tag failed", t)
        onError(t)
    }
}
