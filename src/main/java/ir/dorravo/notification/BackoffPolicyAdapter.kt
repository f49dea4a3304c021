/*
 * A Moshi adapter that maps WorkManager's BackoffPolicy to and from the strings "linear" and
 * "exponential".
 */
package ir.dorravo.notification

import androidx.work.BackoffPolicy
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal class BackoffPolicyAdapter {
    @FromJson
    fun fromJson(json: String): BackoffPolicy? {
        // Matching is exact, so any other string, including a variant such as "Linear", decodes to
        // null instead of throwing.
        return when (json) {
            "linear" -> BackoffPolicy.LINEAR
            "exponential" -> BackoffPolicy.EXPONENTIAL
            else -> null
        }
    }

    @ToJson
    fun toJson(backoffPolicy: BackoffPolicy): String {
        return when (backoffPolicy) {
            BackoffPolicy.LINEAR -> "linear"
            BackoffPolicy.EXPONENTIAL -> "exponential"
            else -> ""
        }
    }
}
