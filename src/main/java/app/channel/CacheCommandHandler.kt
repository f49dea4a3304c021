/*
 * Runs one of two commands on a CacheStore, chosen by kind. Kind 0 removes the entry whose id is
 * in the call's argument list, and any other kind empties four of the store's collections. Each
 * command reports its outcome once through the result callback, either as success with null or as
 * a three-element failure array.
 */
package app.channel

import android.util.Log
import callbacks.ResultCallback
import messaging.CommandHandler
import results.failure
import results.success
import strings.Messages

class CacheCommandHandler(
    val owner: CacheStore,
    val kind: Int,
) : CommandHandler {

    override fun handle(
        methodCall: Any?,
        result: ResultCallback,
    ) {
        when (kind) {
            0 -> {
                // Expects a list whose first element is a Long id; these casts run outside the
                // try, so a mismatched argument throws from handle and never reaches the callback.
                val args = methodCall as List<*>
                val id = args[0] as Long
                result.onResult(
                    try {
                        owner.entriesById.remove(id)
                        success(null)
                    } catch (e: Throwable) {
                        // A CacheException keeps its own code, reason and details; any other
                        // throwable becomes its simple class name, its toString, and its cause
                        // joined with its stack trace.
                        if (e is CacheException) {
                            failure(arrayOf(e.code, e.reason, e.details))
                        } else {
                            failure(
                                arrayOf(
                                    e::class.java.simpleName,
                                    e.toString(),
                                    Messages.join("Cause: ", e.cause, ", Stacktrace: ", Log.getStackTraceString(e)),
                                )
                            )
                        }
                    })
            }
            else -> result.onResult(
                try {
                    // If one clear throws, the collections cleared before it stay empty and the
                    // failure is reported.
                    owner.keys.clear()
                    owner.values.clear()
                    owner.entriesById.clear()
                    owner.references.clear()
                    success(null)
                } catch (e: Throwable) {
                    if (e is CacheException) {
                        failure(arrayOf(e.code, e.reason, e.details))
                    } else {
                        failure(
                            arrayOf(
                                e::class.java.simpleName,
                                e.toString(),
                                Messages.join("Cause: ", e.cause, ", Stacktrace: ", Log.getStackTraceString(e)),
                            )
                        )
                    }
                })
        }
    }
}
