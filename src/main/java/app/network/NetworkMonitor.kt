/*
 * Watches network connectivity through the system ConnectivityManager, which it gets from the
 * inherited appContext. One NetworkStateCallback is built with this monitor, and that same
 * instance goes to register and to unregister, so unregistering targets the callback that was
 * registered. The current state is read from the manager each time it is requested.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import config.MonitorConfig
import connectivity.RegisterHelper
import connectivity.UnregisterHelper
import logging.Logger2

class NetworkMonitor(
    context: Context,
    config: MonitorConfig,
) : NetworkMonitorBase(context, config) {

    val connectivityManager: ConnectivityManager =
        appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val callback = NetworkStateCallback(this, 0)

    override fun getNetworkState(): NetworkState {
        return NetworkStates.get(connectivityManager)
    }

    override fun register() {
        // IllegalArgumentException and SecurityException are caught so that register returns
        // normally; any other exception propagates to the caller.
        try {
            Logger2.getInstance()
            RegisterHelper.register(connectivityManager, callback)
        } catch (e: IllegalArgumentException) {
            Logger2.getInstance()
        } catch (e: SecurityException) {
            Logger2.getInstance()
        }
    }

    override fun unregister() {
        // Unregistering catches the same two exceptions as register.
        try {
            Logger2.getInstance()
            UnregisterHelper.unregister(connectivityManager, callback)
        } catch (e: IllegalArgumentException) {
            Logger2.getInstance()
        } catch (e: SecurityException) {
            Logger2.getInstance()
        }
    }
}
