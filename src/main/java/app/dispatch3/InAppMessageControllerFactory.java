/*
 * Lazily builds one MessageControllerHolder from the five dependencies given to the constructor
 * and hands that same instance to every caller of getController. Creation uses double-checked
 * locking on a static lock. The volatile field makes the finished instance visible to other
 * threads.
 */
package app.dispatch3;

import actions.ReportContext;

import app.messaging.MessageSender;

import ir.dorravo.internal.MetrixStorage;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

public final class InAppMessageControllerFactory {
    /**
     * Static, so controller creation is serialized across all factory instances, even though each
     * factory keeps its own controller.
     */
    public static final Object lock = new Object();

    public final TaskController taskController;
    public final InAppLifecycleManager inAppMessageLifecycle;
    public final ReportContext actionContextFactory;
    public final MessageSender messageSender;
    public final MetrixStorage metrixStorage;
    /**
     * Volatile so a thread skipping the lock on the first null check never sees a partly built
     * holder.
     */
    public volatile MessageControllerHolder controller;

    public InAppMessageControllerFactory(TaskController taskController, InAppLifecycleManager inAppMessageLifecycle, ReportContext actionContextFactory, MessageSender messageSender, MetrixStorage metrixStorage) {
        // Each dependency is rejected at construction if null, so getController can pass them on
        // unchecked.
        Intrinsics.checkNotNullParameter(taskController, "taskController");
        Intrinsics.checkNotNullParameter(inAppMessageLifecycle, "inAppMessageLifecycle");
        Intrinsics.checkNotNullParameter(actionContextFactory, "actionContextFactory");
        Intrinsics.checkNotNullParameter(messageSender, "messageSender");
        Intrinsics.checkNotNullParameter(metrixStorage, "metrixStorage");
        this.taskController = taskController;
        this.inAppMessageLifecycle = inAppMessageLifecycle;
        this.actionContextFactory = actionContextFactory;
        this.messageSender = messageSender;
        this.metrixStorage = metrixStorage;
    }

    public final MessageControllerHolder getController() {
        if (this.controller == null) {
            synchronized (lock) {
                // Checked again under the lock: two threads that both saw null outside it still
                // build only one holder.
                if (this.controller == null) {
                    this.controller = new MessageControllerHolder(this.taskController, this.inAppMessageLifecycle, this.actionContextFactory, this.messageSender, this.metrixStorage);
                }
                Unit unit = Unit.INSTANCE;
            }
        }
        // Read once into a local so the null check and the return act on the same value.
        MessageControllerHolder cachedMessageController = this.controller;
        Intrinsics.checkNotNull(cachedMessageController);
        return cachedMessageController;
    }
}
