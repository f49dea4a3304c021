/*
 * Function object that passes a token through PasswordUtil's CBC decryption, as the inverse of
 * SaveTransactionTokenEncrypt.
 */
package com.lannedor.mbank.util.transaction

import com.lannedor.mbank.util.PasswordUtil

internal object SaveTransactionTokenDecrypt : (String) -> String {

    override fun invoke(decryptedText: String): String {
        return PasswordUtil.getInstance().decryptByCBC(decryptedText)
    }
}
