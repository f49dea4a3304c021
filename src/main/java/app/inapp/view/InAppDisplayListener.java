/*
 * When a message's display animation ends, the message is logged as displayed and a single View
 * tracking event is recorded for it. The message comes from the controller behind the renderer's
 * callback. The set of viewed ids and the sender come from the shared controller holder, and the
 * start and repeat callbacks only check their argument.
 */
package app.inapp.view;

import android.view.animation.Animation;

import android.view.View;

import callbacks.ControllerCallback;

import checks.ParamCheckKt;

import app.dispatch3.InAppController;
import app.dispatch3.MessageControllerHolder;

import policy.DeliveryPolicy;

import ir.dorravo.internal.StoredSet;
import ir.dorravo.notification.inapp.InAppMessageControllerFactory_Provider;
import ir.dorravo.notification.messages.downstream.InAppMessage;
import ir.dorravo.notification.messaging.TrackInApp;

import logging.AnalyticsHolder;

import app.messaging.MessageSender;

import app.util.MetrixInitializer;

import text.MessageFormatter;

public final class InAppDisplayListener implements Animation.AnimationListener {
    public final MessageRenderer messageView;

    public InAppDisplayListener(View view, MessageRenderer messageRenderer) {
        this.messageView = messageRenderer;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        ParamCheckKt.checkParameter(animation, "animation");
        // With no callback attached there is no message to identify, so nothing is logged or sent.
        ControllerCallback controllerCallback = this.messageView.callback;
        if (controllerCallback != null) {
            String tag = InAppController.TAG;
            MetrixInitializer.ensureInitialized();
            MessageControllerHolder inAppManager = InAppMessageControllerFactory_Provider.INSTANCE.provide().getController();
            StoredSet viewedIds = inAppManager.viewedMessageIds;
            InAppMessage inAppMessage = ((InAppController) controllerCallback.controller).message;
            String str = inAppMessage.id;
            inAppManager.lifecycle.getClass();
            AnalyticsHolder.log.info("InAppMessageLifecycle", MessageFormatter.concat("IAM Did Display: ", str));
            // Each message's view is tracked only once.
            if (!inAppMessage.skipTracking && !viewedIds.contains(str)) {
                // The id is added before the event is queued, so a later display of the same
                // message finds it in the set and sends nothing.
                viewedIds.add(str);
                MessageSender messageSender = inAppManager.messageSender;
                messageSender.getClass();
                ParamCheckKt.checkParameter(str, "inAppMessageId");
                // The event carries the action name View and the message id with no third value,
                // and it goes to the outbox under the WHENEVER delivery policy with false as the
                // last flag.
                messageSender.outbox.send(new TrackInApp("View", str, null), DeliveryPolicy.WHENEVER, false);
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        ParamCheckKt.checkParameter(animation, "animation");
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        ParamCheckKt.checkParameter(animation, "animation");
    }
}
