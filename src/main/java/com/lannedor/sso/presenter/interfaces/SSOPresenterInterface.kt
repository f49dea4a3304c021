/*
 * Callbacks through which SSO results reach a presenter: a token, a token for a named scope, or a
 * failure code with optional detail.
 */
package com.lannedor.sso.presenter.interfaces

import com.lannedor.sso.service.model.error.SSOOperationError

interface SSOPresenterInterface {
    fun setToken(token:String?, fromScope:Boolean)
    fun setTokenByScope(token:String?,scope:String)
    fun onFailure(code: Int, operationError: SSOOperationError?)
}
