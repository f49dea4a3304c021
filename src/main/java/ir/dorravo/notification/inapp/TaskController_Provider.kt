/*
 * Creates the TaskController singleton on the first provide() call and returns it afterwards;
 * InAppMessageController_Provider and InAppMessageControllerFactory_Provider both take their
 * TaskController from here.
 */
package ir.dorravo.notification.inapp

import app.dispatch3.TaskController
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicLong

object TaskController_Provider {
    private lateinit var instance: TaskController

    fun provide(): TaskController {
        if (!::instance.isInitialized) {
            val controller = TaskController()
            // Allocated and discarded
            ConcurrentLinkedQueue<Any>()
            AtomicLong()
            instance = controller
        }
        return instance
    }

    /**
     * Returns the same instance, typed as Any.
     */
    fun get(): Any = provide()
}
