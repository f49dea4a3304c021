package ir.dorravo.referrer

import android.os.IBinder

/**
 * Calls the Bazaar referrer service in the store's process over its binder.
 */
class BazaarReferrerServiceProxy(@JvmField val remote: IBinder) : BazaarReferrerService {
    override fun asBinder(): IBinder = remote
}
