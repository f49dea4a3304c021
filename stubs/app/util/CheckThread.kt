package app.util

import android.os.Looper
import android.util.Log

/**
 * Stand-in for the SDK's thread assertion (a renamed library internal): SDK storage is meant to be
 * made off the main thread; doing it there is reported in the log.
 */
fun checkThread() {
    if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
        Log.w("Metrix", "Storage accessed on the main thread: " + Thread.currentThread().name)
    }
}
