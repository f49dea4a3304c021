/*
 * Holds the result of a failed single-sign-on operation: a code, raw messages and a message for
 * display, filled either from resource defaults or from given values.
 */
package com.lannedor.sso.service.model.error

import android.content.Context
import com.lannedor.sso.R

class SSOOperationError {

    var errorCode: String? = null
    var errorMessages: List<String>? = null
    var displayMessage: String? = null

    constructor(context: Context) {
        val errorMessages = ArrayList<String>()
        errorMessages.add(context.getString(R.string.sso_error_en_message))
        // Code -1 marks the generic fallback built from string resources.
        this.errorCode = "-1"
        this.errorMessages = errorMessages
        this.displayMessage = context.getString(R.string.sso_error_fa_message)
    }

    constructor(errorCode: String, errorMessages: List<String>, displayMessage: String) {
        this.errorCode = errorCode
        this.errorMessages = errorMessages
        this.displayMessage = displayMessage
    }
}
