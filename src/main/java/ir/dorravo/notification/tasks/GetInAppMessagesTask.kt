/*
 * Background task that fetches the current user's in-app messages from the server and hands them
 * to an in-app message controller. doWork first checks that the notification component exists and
 * fills its three lateinit fields from providers. It then builds a getMessages call with the app
 * id, the user id and the IN_APP type, and queues it to run asynchronously. The result is reported
 * later from the callback: an error asks the completer for a retry, and a success completes the
 * task after the controller has handled the response.
 */
package ir.dorravo.notification.tasks

import android.content.Context
import androidx.work.WorkerParameters

import app.dispatch3.InAppMessageControllerFactory
import runtime.TaskCompleter

import ir.dorravo.UserIdProvider
import ir.dorravo.internal.MetrixGlobals
import ir.dorravo.internal.task.MetrixTask
import ir.dorravo.notification.di.UserIdProvider_Provider
import ir.dorravo.notification.inapp.InAppMessageControllerFactory_Provider
import ir.dorravo.notification.internal.NotificationException
import ir.dorravo.notification.network.NetworkCourier_Provider
import ir.dorravo.utils.common.RetrofitCallback

import network.NetworkCourier

import components.NotificationComponent

class GetInAppMessagesTask(context: Context, workerParameters: WorkerParameters) :
    MetrixTask("GetInAppMessages", context, workerParameters) {

    lateinit var userIdProvider: UserIdProvider
    lateinit var networkCourier: NetworkCourier
    lateinit var controllerFactory: InAppMessageControllerFactory

    override fun doWork(completer: TaskCompleter) {
        if (MetrixGlobals.getComponent(NotificationComponent::class.java) == null) {
            throw NotificationException("Component not found")
        }
        userIdProvider = UserIdProvider_Provider.get()
        networkCourier = NetworkCourier_Provider.get()
        controllerFactory = InAppMessageControllerFactory_Provider.provide()

        val userId = userIdProvider.getUserId()
        val call = networkCourier.api.getMessages(
            MetrixGlobals.getAppId(),
            userId,
            "IN_APP"
        )

        // doWork returns as soon as the call is queued, so these callbacks are the only place
        // where this task reports its result.
        call.enqueue(
            RetrofitCallback(
                null,
                onError = {
                    completer.retryOnError()
                },
                onSuccess = { response ->
                    controllerFactory.getController().handleMessages(response)
                    completer.complete()
                }
            )
        )
    }
}
