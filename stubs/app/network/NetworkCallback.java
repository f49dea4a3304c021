package app.network;

import android.net.ConnectivityManager;

import monitoring.MonitorConfig;

/**
 * Stand-in for a network monitor's connectivity callback (a renamed library internal): the
 * monitor it belongs to and the kind of callback it is.
 */
public final class NetworkCallback extends ConnectivityManager.NetworkCallback {
    public final MonitorConfig monitor;
    public final int kind;

    public NetworkCallback(MonitorConfig monitor, int kind) {
        this.monitor = monitor;
        this.kind = kind;
    }
}
