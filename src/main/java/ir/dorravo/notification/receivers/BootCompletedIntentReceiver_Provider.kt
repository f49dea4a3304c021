/*
 * Creates one BootCompletedIntentReceiver on the first get() call and returns that same object on
 * every later call.
 */
package ir.dorravo.notification.receivers

object BootCompletedIntentReceiver_Provider {
    private lateinit var instance: BootCompletedIntentReceiver

    fun get(): BootCompletedIntentReceiver {
        if (!::instance.isInitialized) {
            instance = BootCompletedIntentReceiver()
        }
        return instance
    }
}
