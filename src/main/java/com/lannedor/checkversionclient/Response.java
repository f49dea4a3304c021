/*
 * An HTTP reply with its status code and, for a 2xx status, the parsed body.
 */
package com.lannedor.checkversionclient;

public class Response<T> {

    private final int code;
    private final T body;

    public Response(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    /**
     * Null for an unsuccessful reply or an empty body.
     */
    public T body() {
        return body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
