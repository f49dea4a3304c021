package ir.dorravo.referrer

import android.os.IBinder

/**
 * Calls the Myket install referrer service in the store's process over its binder.
 */
class MyketReferrerServiceProxy(@JvmField val remote: IBinder) : MyketReferrerService {
    override fun asBinder(): IBinder = remote
}
