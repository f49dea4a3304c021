/*
 * One-argument function that chooses among three jobs by caseIndex, all working on the shared
 * NotificationController. Case 0 walks every stored message: it reschedules those whose time is
 * still ahead, and publishes and deletes the rest. Case 1 wraps a task for a URL into a flow. Any
 * other index prepares one given message.
 */
package app.notification;

import app.util.FlowLaunchers;
import util.KeySets;

import ir.dorravo.notification.messages.downstream.NotificationMessage;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class RescheduleFunction extends runtime.BaseLambda implements functions.OneArgFunction {
    public final int caseIndex;
    public final NotificationController state;

    public RescheduleFunction(NotificationController state, int caseIndex) {
        super(1);
        this.caseIndex = caseIndex;
        this.state = state;
    }

    @Override
    public final Object invoke(Object input) {
        switch (this.caseIndex) {
            case 0:
                ((Boolean) input).getClass();
                NotificationController controller = this.state;
                NotificationStorage storage = controller.storage;
                Collection messages = storage.messagesById.values();
                // The messages are taken as a list from the storage's values before the loop.
                // Inside the loop, removeMessages changes that same storage.
                List<NotificationMessage> list = collections.CollectionsUtil.toList(messages);
                for (NotificationMessage message : list) {
                    Date date = message.scheduledTime;
                    // A message is rescheduled only if its time is set and still in the future. A
                    // null time, or one now past, leads to immediate publishing and removal from
                    // storage.
                    if (date != null && date.after(new Date())) {
                        FlowLaunchers.collectToFlow(controller.scheduleMessage(message), new String[]{"Notification"}, null);
                    } else {
                        controller.publishMessage(message);
                        controller.scheduler.getClass();
                        storage.getClass();
                        storage.removeMessages(KeySets.of(message.messageId));
                    }
                }
                // The log line is written only when at least one message was handled, for example
                // "3 notifications rescheduled on system boot".
                if (!list.isEmpty()) {
                    analytics.AnalyticsHolder.logger.logMessage("Notification", list.size() + " notifications rescheduled on system boot");
                }
                return Unit.INSTANCE;
            case 1:
                String url = (String) input;
                Intrinsics.checkNotNullParameter(url, "url");
                // Builds task variant 2 bound to this URL and returns it wrapped as a callable
                // flow mapped by StorageSourceMapper.
                NotificationTask task = new NotificationTask(this.state, 2, url);
                flow.CallableFlow taskSource = new flow.CallableFlow(task);
                return new flow.StorageSourceMapper(taskSource, 1);
            default:
                // Handles every caseIndex other than 0 and 1.
                NotificationMessage message = (NotificationMessage) input;
                Intrinsics.checkNotNullParameter(message, "message");
                return this.state.prepareMessage(message);
        }
    }
}
