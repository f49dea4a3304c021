/*
 * Response whose init sets errorCode to ERROR_CODE and errorMessage to a fixed two-line text, so
 * every instance reports the same failure.
 */
package com.lannedor.mbank.network.request

import com.lannedor.mbank.network.BaseModel.BaseResponse

class SymmetricKeyNotSentResponse : BaseResponse() {
    init {
        errorCode = ERROR_CODE
        errorMessage = "\u06a9\u0644\u06cc\u062f \u0631\u0645\u0632\u0646\u06af\u0627\u0631\u06cc \u062a\u0628\u0627\u062f\u0644 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a\n\u0644\u0637\u0641\u0627\u064b \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647 \u062e\u0627\u0631\u062c \u0634\u0648\u06cc\u062f \u0648 \u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f"
    }

    companion object {
        /**
         * Public constant, so callers can compare a response's errorCode with it.
         */
        const val ERROR_CODE = 9
    }
}
