/*
 * Background task that sends the current FCM token state to the server, along with the cause given
 * in the task input. doWork checks preconditions and that the notification component exists, then
 * fills its two lateinit fields from their providers. It then subscribes to the token source from
 * the store, and each token state it receives goes to sendTokenToServer. doWork never calls the
 * completer itself; it passes it to the manager with each token state.
 */
package ir.dorravo.notification.tasks

import android.content.Context
import androidx.work.WorkerParameters

import com.google.android.gms.internal.measurement.U1_2

import runtime.TaskCompleter
import util.ErrorLogger
import util.Preconditions

import dispatch.FcmTokenManager
import dispatch.FcmTokenStore

import delivery.LambdaConsumer

import schedulers.Schedulers

import coordination.SchedulerPair

import ir.dorravo.internal.MetrixGlobals
import ir.dorravo.internal.task.MetrixTask
import ir.dorravo.notification.internal.NotificationException
import ir.dorravo.notification.messaging.fcm.FcmTokenManager_Provider
import ir.dorravo.notification.messaging.fcm.FcmTokenStore_Provider

import components.NotificationComponent

class FcmTokenRegistrationTask(context: Context, workerParameters: WorkerParameters) :
    MetrixTask(
        "FcmTokenRegistration",
        context,
        workerParameters
    ) {

    lateinit var fcmTokenStore: FcmTokenStore
    lateinit var fcmTokenManager: FcmTokenManager

    override fun doWork(completer: TaskCompleter) {
        Preconditions.verify()
        if (MetrixGlobals.getComponent(NotificationComponent::class.java) == null) {
            // This throws before the fields are assigned, so they stay uninitialized when the
            // component is missing.
            throw NotificationException("Component not found")
        }
        fcmTokenStore = FcmTokenStore_Provider.get()
        fcmTokenManager = FcmTokenManager_Provider.get()

        // A missing cause input becomes an empty string instead of failing the task.
        val cause = inputData.getString("cause") ?: ""

        val tokenSource = fcmTokenStore.observeTokenState()
        val onToken = LambdaConsumer({ tokenState ->
            fcmTokenManager.sendTokenToServer(tokenState, cause, completer)
        }, 9)
        val callbacks = SchedulerPair(Schedulers.primary, Schedulers.secondary, 1)
        // NullPointerExceptions pass through; other non-fatal failures are wrapped in one
        try {
            tokenSource.subscribeActual(U1_2(callbacks, 24, onToken))
        } catch (e: NullPointerException) {
            throw e
        } catch (e: Throwable) {
            ErrorLogger.throwIfFatal(e)
            // The original throwable is kept as the cause, so its stack trace survives the
            // wrapping.
            val failure = NullPointerException("subscribeActual failed")
            failure.initCause(e)
            throw failure
        }
    }
}
