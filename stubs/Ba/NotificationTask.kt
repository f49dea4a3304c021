package Ba

import app.notification.NotificationController
import app.notification.NotificationStorage
import io.reactivex.Completable
import io.reactivex.functions.Function
import ir.dorravo.notification.messages.downstream.NotificationMessage

/**
 * Stand-in for the delayed-notification step of the notification module (a renamed library
 * internal; kind 13): a waiting message is shown through the controller once the app may post
 * notifications, and leaves the storage then.
 */
class NotificationTask(private val storage: NotificationStorage, private val kind: Int, private val controller: NotificationController) :
    Function<Any, Any> {
    override fun apply(message: Any): Any = Completable.fromAction { controller.showWaiting(message as NotificationMessage) }
}
