/*
 * Lazily creates one ForegroundObserver on first get and returns that same instance on every later
 * call.
 */
package ir.dorravo.notification

import app.notification2.ForegroundObserver

object NotificationLifecycle_Provider : Provider<ForegroundObserver> {

    private var instance: ForegroundObserver? = null

    override fun get(): ForegroundObserver {
        if (instance == null) {
            instance = ForegroundObserver()
        }
        return instance!!
    }
}
