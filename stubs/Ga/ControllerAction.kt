package Ga

import app.notification.NotificationController
import io.reactivex.Completable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import ir.dorravo.notification.messages.downstream.NotificationMessage

/**
 * Stand-in for the notification controller's pipeline steps (a renamed library internal), one kind
 * each: 0 hands a notification lifecycle event to the controller; 2 shows a waiting message that a
 * newer one replaced (it completes once shown or kept waiting).
 */
class ControllerAction(private val controller: NotificationController, private val kind: Int) : Consumer<Any>, Function<Any, Any> {
    override fun accept(event: Any) = controller.onLifecycleEvent(event)

    override fun apply(message: Any): Any = Completable.fromAction { controller.showWaiting(message as NotificationMessage) }
}
