/*
 * Forwards every broadcast it receives to MainThreadDispatcher as BootKeys.BOOT_COMPLETED; the
 * context and intent it is given are not used.
 */
package ir.dorravo.notification.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.internal.MainThreadDispatcher

import boot.BootKeys

class BootCompletedIntentReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        MainThreadDispatcher.dispatch(BootKeys.BOOT_COMPLETED)
    }
}
