/*
 * Observer of an Asr24 (Bamboo) transfer Single: a reply whose status is SUCCESS goes to
 * onSuccessResponse, any other reply to onErrorResponse, and an error to the
 * BambooErrorResponseCallback.
 */
package com.lannedor.mbank.fragment

import android.content.Context
import com.lannedor.mbank.network.bamboo.base.BambooErrorResponseCallback
import com.lannedor.mbank.network.bamboo.base.BambooStatus
import com.lannedor.mbank.network.bamboo.model.BambooApiModels
import io.reactivex.observers.DisposableSingleObserver

abstract class CallbackWrapper<T>(
    protected val context: Context,
    private val errorCallback: BambooErrorResponseCallback
) : DisposableSingleObserver<T>() {

    abstract fun onSuccessResponse(t: T)

    abstract fun onErrorResponse(t: T)

    override fun onSuccess(t: T & Any) {
        if (t is BambooApiModels.BambooBaseResponse<*> && t.status != BambooStatus.SUCCESS.code)
            onErrorResponse(t)
        else
            onSuccessResponse(t)
    }

    override fun onError(e: Throwable) {
        errorCallback.onError(e)
    }
}
