package E3

import Ea.RegistrationState
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import logging.LogManager

/**
 * Stand-in for the SDK's network monitor (a renamed library internal): a callback on the default
 * network that keeps whether the device is online. Its registration state is one for the process,
 * so the callback is registered once.
 */
class MonitorConfig(context: Context) {
    @JvmField
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    var state: RegistrationState
        get() = registration
        set(value) {
            registration = value
        }

    @JvmField
    val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            online = true
            LogManager.logger.debug("Network", "Network is available")
        }

        override fun onLost(network: Network) {
            online = false
            LogManager.logger.debug("Network", "Network is lost")
        }
    }

    companion object {
        @Volatile
        private var registration = RegistrationState(false)

        /** Whether the default network is up, as the callback last heard. */
        @Volatile
        @JvmStatic
        var online = false
            private set
    }
}
