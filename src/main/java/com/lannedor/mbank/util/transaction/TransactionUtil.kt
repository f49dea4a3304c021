/*
 * Groups transaction constants: accounting-token keys, SSO scope, progress caps, page size, bearer
 * prefix and a media URL prefix.
 */
package com.lannedor.mbank.util.transaction

import com.lannedor.mbank.util.AppPref

object TransactionUtil {
    const val KEY_TOKEN_TRANSACTION_ACCOUNTING_ENCRYPTED = "TransactionAccountingToken_Encrypted"

    private const val KEY_TOKEN_TRANSACTION_ACCOUNTING = "TransactionAccountingToken"

    private const val TRANSACTION_SSO_SCOPE = "transaction"

    private const val MAX_PROGRESS_OWNER = 99

    private const val MAX_PROGRESS_STATEMENT = 8

    private const val MAX_PROGRESS_TRANSACTIONS_ENRICH_DATA = 86

    private const val PAGE_SIZE = 20

    /**
     * Set once from AppPref when the object first loads; later URL changes apply only if this var
     * is reassigned.
     */
    @JvmField
    var TRANSACTION_ASSETS_PREFIX: String = AppPref.getMediaBaseUrl()

    private const val AUTHORIZATION_PREFIX = "Bearer "
}
