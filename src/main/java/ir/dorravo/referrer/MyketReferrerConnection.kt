package ir.dorravo.referrer

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import referrals.ReferrerCallback

/**
 * The connection to the Myket install referrer service; the result goes to listener. What runs
 * once the service is bound is given by the binding code.
 */
abstract class MyketReferrerConnection(
    @JvmField val context: Context,
    @JvmField val listener: ReferrerCallback?
) : ServiceConnection {
    override fun onServiceDisconnected(name: ComponentName?) {
    }
}
