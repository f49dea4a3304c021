package app.dispatch3;

import actions.ReportContext;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.messaging.MessageSender;

import inapp.LayoutCallback;

import ir.dorravo.internal.BuiltInAdapterFactory;
import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.internal.StoredSet;
import ir.dorravo.notification.messages.downstream.InAppMessage;
import ir.dorravo.notification.messaging.TrackInApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import policy.DeliveryPolicy;

/**
 * Stand-in for the SDK's in-app message controller (a renamed library internal): keeps the messages
 * waiting to be shown (in memory and in the stored set "inAppMessages") and shows them one at a time
 * over the current activity as a web view placed by the message's layout, for its display duration.
 * Without a current activity it waits, as a layout callback, for one.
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
    /** The message on screen, or null. */
    public InAppMessage showing;

    public MessageControllerHolder(TaskController taskController, InAppLifecycleManager lifecycle,
            ReportContext actionContextFactory, MessageSender messageSender, MetrixStorage storage) {
        this.taskController = taskController;
        this.lifecycle = lifecycle;
        this.actionContextFactory = actionContextFactory;
        this.messageSender = messageSender;
        // The stored set writes its messages with the in-app adapters.
        storage.moshi.configureMoshi(builder -> builder.add(new BuiltInAdapterFactory(2)));
        this.cachedMessages = storage.createStoredSet("inAppMessages", InAppMessage.class);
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
        synchronized (lock) {
            if (showing != null)
                return;
            for (Iterator<InAppMessage> it = messages.iterator(); it.hasNext() && next == null; ) {
                InAppMessage message = it.next();
                it.remove();
                if (!message.displayed || message.repeatable)
                    next = message;
            }
            showing = next;
        }
        if (next != null) {
            InAppMessage message = next;
            taskController.post(() -> show(activity, message));
        }
    }

    private void show(Activity activity, InAppMessage message) {
        WebView view = new WebView(activity);
        view.getSettings().setJavaScriptEnabled(true);
        view.loadUrl(message.content.getUrl());
        MessagePosition position = message.content.getLayout();
        int gravity = position == MessagePosition.TOP_BANNER ? Gravity.TOP
                : position == MessagePosition.BOTTOM_BANNER ? Gravity.BOTTOM : Gravity.CENTER;
        int height = position == MessagePosition.FULL_SCREEN ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity));
        message.displayed = true;
        cachedMessages.markDirty();
        logging.LogManager.logger.info(TAG, "In-app message shown", new common.KeyedValue("Id", message.id),
                new common.KeyedValue("Screen", activity.getClass().getSimpleName()));
        if (!message.skipTracking)
            messageSender.outbox.send(new TrackInApp("View", message.id, null), DeliveryPolicy.WHENEVER, false);
        Long duration = message.content.getDisplayDuration();
        if (duration != null)
            taskController.postDelayed(() -> dismiss(view), duration);
    }

    /** Takes the message off the screen and goes on with the next one. */
    public void dismiss(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
            parent.removeView(view);
        synchronized (lock) {
            showing = null;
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
