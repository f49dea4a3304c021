/*
 * Callbacks reporting a token and scope, or a failure code and message.
 */
package com.lannedor.sso.interfaces

interface ISSOListener {
    fun onSuccessfully(token: String?, scope: String)
    fun onFailure(code: String?, message: String?)
}
