package app.dispatch3;

import actions.ReportContext;

import android.app.Activity;

import app.messaging.MessageSender;

import inapp.LayoutCallback;

import ir.dorravo.internal.BuiltInAdapterFactory;
import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.internal.StoredSet;
import ir.dorravo.notification.messages.downstream.InAppMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the SDK's in-app message controller (a renamed library internal): keeps the messages
 * waiting to be shown (in memory and in the stored set "inAppMessages") and shows them one at a time
 * over the current activity through an InAppController (the message's page, then its renderer).
 * Without a current activity it waits, as a layout callback, for one. A message is shown at most its
 * display limit times, each time at least its display delay (in seconds) after the last.
 */
public final class MessageControllerHolder implements LayoutCallback {
    public static final String TAG = "InAppMessageController";

    public final Object lock = new Object();
    public final List<InAppMessage> messages = new ArrayList<>();
    public final StoredSet cachedMessages;
    public final TaskController taskController;
    public final InAppLifecycleManager lifecycle;
    public final ReportContext actionContextFactory;
    public final MessageSender messageSender;
    /** The ids of the messages whose view was reported, and of the pages seen (message id and page id). */
    public final StoredSet viewedMessageIds;
    public final StoredSet pageImpressions;
    /** The message on screen, or null, and its controller once its page loads. */
    public InAppMessage showing;
    public InAppController controller;

    public MessageControllerHolder(TaskController taskController, InAppLifecycleManager lifecycle,
            ReportContext actionContextFactory, MessageSender messageSender, MetrixStorage storage) {
        this.taskController = taskController;
        this.lifecycle = lifecycle;
        this.actionContextFactory = actionContextFactory;
        this.messageSender = messageSender;
        // The stored set writes its messages with the in-app adapters.
        storage.moshi.configureMoshi(builder -> builder.add(new BuiltInAdapterFactory(2)));
        this.cachedMessages = storage.createStoredSet("inAppMessages", InAppMessage.class);
        this.viewedMessageIds = storage.createStoredSet("viewedInAppMessages", String.class);
        this.pageImpressions = storage.createStoredSet("inAppPageImpressions", String.class);
    }

    /** The server's messages: those not known yet (by id) are queued and cached, then shown in turn. */
    public void handleMessages(List<InAppMessage> incoming) {
        synchronized (lock) {
            for (InAppMessage message : incoming) {
                if (!contains(messages, message.id) && !contains(cachedMessages, message.id)) {
                    messages.add(message);
                    cachedMessages.add(message);
                }
            }
        }
        processMessages();
    }

    private static boolean contains(Iterable<?> list, String id) {
        for (Object o : list)
            if (((InAppMessage) o).id.equals(id))
                return true;
        return false;
    }

    /** Shows the next message that may be shown, unless one is on screen or no activity is current. */
    public void processMessages() {
        Activity activity = lifecycle.currentActivity;
        if (activity == null) {
            InAppLifecycleManager.layoutCallbacks.put(TAG, this);
            return;
        }
        InAppMessage next = null;
        long wait = -1;
        synchronized (lock) {
            if (showing != null)
                return;
            for (Iterator<InAppMessage> it = messages.iterator(); it.hasNext() && next == null; ) {
                InAppMessage message = it.next();
                DisplayStats stats = message.redisplayStats;
                long left = stats.lastDisplayTime + stats.displayDelay * 1000 - System.currentTimeMillis();
                if (message.displayed && (!message.repeatable || stats.displayQuantity >= stats.displayLimit)) {
                    it.remove();
                } else if (message.displayed && left > 0) {
                    wait = wait < 0 ? left : Math.min(wait, left);
                } else {
                    it.remove();
                    next = message;
                }
            }
            showing = next;
        }
        if (next != null) {
            InAppMessage message = next;
            taskController.post(() -> {
                controller = new InAppController(this, message, activity);
                controller.load();
            });
        } else if (wait > 0) {
            taskController.postDelayed(this::processMessages, wait);
        }
    }

    /** The message is on screen: it counts as displayed once more. */
    public void onShown(InAppMessage message, Activity activity) {
        DisplayStats stats = message.redisplayStats;
        stats.displayQuantity++;
        stats.lastDisplayTime = System.currentTimeMillis();
        message.displayed = true;
        message.repeatable = stats.displayQuantity < stats.displayLimit;
        cachedMessages.markDirty();
        logging.LogManager.logger.info(TAG, "In-app message shown", new common.KeyedValue("Id", message.id),
                new common.KeyedValue("Screen", activity.getClass().getSimpleName()));
    }

    /** The message left the screen: it waits for its next showing if it may be shown again; the next one goes on. */
    public void onDismissed(InAppMessage message) {
        synchronized (lock) {
            showing = null;
            controller = null;
            if (message.repeatable)
                messages.add(message);
        }
        processMessages();
    }

    @Override
    public void onAttach() {
        processMessages();
    }

    @Override
    public void onSystemConditionChanged() {
        processMessages();
    }
}
