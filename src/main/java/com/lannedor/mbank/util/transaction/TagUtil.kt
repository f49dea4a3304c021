/*
 * Moves transaction tags from the old TagTransaction table into the transactions themselves: a
 * TransactionHistory now keeps its tags in its own data (setTags). The splash screen asks for the
 * move at every start; it runs once, and again at the next start after a failed try.
 */
package com.lannedor.mbank.util.transaction

import com.lannedor.mbank.common.AppLog
import com.lannedor.mbank.databaseModel.TagTransaction
import com.lannedor.mbank.databaseModel.TransactionHistory
import com.lannedor.mbank.util.SharedPreferencesUtil
import com.orm.SugarRecord

class TagUtil private constructor() {

    /**
     * Each old row names a transaction by its id. The tag names of one transaction are added to
     * the ones it already has, without repeats, and the old rows are deleted once the
     * transaction is saved. A row whose transaction no longer exists is dropped. A failure leaves
     * the flag unset, so the next start tries again.
     */
    @Synchronized
    fun migrateIfRequired() {
        if (SharedPreferencesUtil.loadBoolean(TAGS_MIGRATED_KEY, false)) return
        try {
            val rows = SugarRecord.listAll(TagTransaction::class.java)
            rows.groupBy { it.transactionId }.forEach { (transactionId, tagRows) ->
                val transaction = transactionId?.let { SugarRecord.findById(TransactionHistory::class.java, it) }
                if (transaction != null) {
                    val tags = LinkedHashSet<String>()
                    transaction.tags?.let { tags.addAll(it) }
                    tagRows.mapNotNullTo(tags) { it.tagName }
                    transaction.tags = tags.toTypedArray()
                    transaction.save()
                }
                tagRows.forEach { it.delete() }
            }
            SharedPreferencesUtil.saveBoolean(TAGS_MIGRATED_KEY, true)
        } catch (e: Exception) {
            AppLog.logE(TAG, e.toString())
        }
    }

    companion object {
        private const val TAG = "TagUtil"
        private const val TAGS_MIGRATED_KEY = "TransactionTagsMigrated"

        private val tagUtil: TagUtil by lazy { TagUtil() }

        @JvmStatic
        fun getInstance(): TagUtil = tagUtil
    }
}
