/*
 * Base callbacks shared by both listeners: missing-input and failure reports.
 */
package com.lannedor.sso.interfaces

interface IVerificationListener {
    fun onEmptyParams(msg: String)
    fun onFailure(code: String?, message: String?)
}
