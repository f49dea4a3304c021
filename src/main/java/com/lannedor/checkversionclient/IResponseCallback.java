/*
 * Receives the outcome of an asynchronous request: a response (successful or not), or the
 * failure that kept any response from arriving.
 */
package com.lannedor.checkversionclient;

public interface IResponseCallback<T> {
    void onResponse(Response<T> response);

    void onFailure(Throwable throwable);
}
