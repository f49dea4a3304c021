/*
 * Function object that passes a token through PasswordUtil's CBC encryption, for use wherever a
 * (String) -> String is expected.
 */
package com.lannedor.mbank.util.transaction

import com.lannedor.mbank.util.PasswordUtil

internal object SaveTransactionTokenEncrypt : (String) -> String {

    override fun invoke(encryptedText: String): String {
        return PasswordUtil.getInstance().encryptByCBC(encryptedText)
    }
}
