/*
 * Asks the Bazaar store's update-check service whether this app has an update, and tells the
 * listener if it does. start() runs a thread-pool task that binds to the service.
 * onServiceConnected then queries the service with this app's package name and releases the
 * binding through the observer callback, so each start() does one bind, one query and one unbind.
 * The connection and service fields are shared state written by these callbacks.
 */
package com.lannedor.checkversion.bazaar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.IBinder;

import com.lannedor.checkversion.interfaces.UpdateListener;
import com.farsitel.bazaar.IUpdateCheckService;

public class BazaarAppUpdateChecker {

    private UpdateListener mListener;
    private Context context;
    private UpdateServiceConnection connection;
    private IUpdateCheckService service;

    public BazaarAppUpdateChecker(Context context, UpdateListener mListener) {
        this.context = context;
        this.mListener = mListener;
    }

    /**
     * With no listener, the check still binds and queries, but its result is dropped.
     */
    public BazaarAppUpdateChecker(Context context) {
        this.context = context;
    }

    private void initService() {
        CheckUpdateTask mCheckUpdateTask = new CheckUpdateTask();
        mCheckUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Clearing connection lets a later start() build a fresh one.
     */
    private void releaseService(ServiceConnection conn) {
        context.unbindService(conn);
        if (connection == conn) {
            connection = null;
        }
    }

    /**
     * Returns this app's installed version code, or 0 if the package manager cannot find the
     * package.
     */
    public int getVersionCode() {
        int v = 0;
        try {
            v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) { }
        return v;
    }

    public void start() {
        initService();
    }

    public class CheckUpdateTask extends AsyncTask<String, Void, String> {
        private CheckUpdateTask() {}

        @Override
        public String doInBackground(String... params) {
            final UpdateServiceConnection newConnection = new UpdateServiceConnection(null);
            newConnection.serviceObserver = new IServiceObserver() {
                @Override
                public void onDisconnect() {
                    releaseService(newConnection);
                }
            };
            connection = newConnection;
            Intent serviceIntent = new Intent("com.farsitel.bazaar.service.UpdateCheckService.BIND");
            serviceIntent.setPackage("com.farsitel.bazaar");
            // If the Bazaar package is missing, the bind fails, no callback arrives and the
            // listener is never called.
            context.bindService(serviceIntent, newConnection, Context.BIND_AUTO_CREATE);
            return null;
        }
    }

    public class UpdateServiceConnection implements ServiceConnection {
        public IServiceObserver serviceObserver;

        private UpdateServiceConnection(IServiceObserver serviceObserver) {
            this.serviceObserver = serviceObserver;
        }

        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            service = IUpdateCheckService.Stub.asInterface(iBinder);
            try {
                // A remote version higher than the installed one counts as an available update.
                // If the remote call throws, the exception is printed and the listener is not
                // notified.
                boolean hasUpdate = service.getVersionCode(context.getPackageName()) > getVersionCode();
                if (hasUpdate && mListener != null) {
                    mListener.onMarketUpdateAvailable();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs after both success and failure, so a connected binding is always released
            // after its single query.
            serviceObserver.onDisconnect();
        }

        public void onServiceDisconnected(ComponentName componentName) {
            // This only drops the stub; unbinding is handled by the observer path.
            service = null;
        }
    }

    public interface IServiceObserver {
        void onDisconnect();
    }
}
