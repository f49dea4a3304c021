package ir.dorravo.referrer

/**
 * Receives the result of one store's referrer lookup.
 */
interface ReferrerResultHandler {
    fun onSuccess(data: ReferrerData)
    fun onFailure()
}
