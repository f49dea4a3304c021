/*
 * Drag policy for InAppMessageContainer. Any child may be grabbed, vertical movement is clamped so
 * the message cannot move past hiddenPosition on one side, and a release either snaps the message
 * back to hiddenPosition or sends it to dismissPosition and asks the renderer to dismiss. Every
 * value comes from the container's params, which must already be set. lastPosition links the two
 * phases: clamping records each proposed position, and onViewReleased reads it to choose between
 * snapping back and dismissing.
 */
package app.inapp.view;

import viewsupport.ViewHelper;

import android.view.View;

import callbacks.ControllerCallback;

import checks.ParamCheckKt;

import app.dispatch3.InAppController;
import app.dispatch3.MessageControllerHolder;

import dragging.DragHelper;

import gestures.DragCallback;

import ir.dorravo.notification.inapp.InAppMessageControllerFactory_Provider;
import ir.dorravo.notification.messages.downstream.InAppMessage;

import logging.AnalyticsHolder;

import app.util.MetrixInitializer;

import java.util.WeakHashMap;

public final class SwipeDismissCallback extends DragCallback {
    public final InAppMessageContainer container;
    /**
     * The last unclamped vertical position proposed while the params were unlocked. It is not
     * updated while they are locked.
     */
    public int lastPosition;

    public SwipeDismissCallback(InAppMessageContainer inAppMessageContainer) {
        this.container = inAppMessageContainer;
    }

    @Override
    public final int getRestPosition(View view, int i) {
        ParamCheckKt.checkParameter(view, "child");
        ContainerParams containerParams = this.container.params;
        ParamCheckKt.checkNotNull(containerParams);
        return containerParams.restPosition;
    }

    @Override
    public final boolean tryCaptureView(View view, int i) {
        ParamCheckKt.checkParameter(view, "child");
        return true;
    }

    @Override
    public final int clampViewPositionVertical(View view, int i) {
        ParamCheckKt.checkParameter(view, "child");
        InAppMessageContainer inAppMessageContainer = this.container;
        ContainerParams containerParams = inAppMessageContainer.params;
        ParamCheckKt.checkNotNull(containerParams);
        // A locked message is pinned at hiddenPosition, and lastPosition keeps its earlier value.
        if (containerParams.locked) {
            ContainerParams containerParams2 = inAppMessageContainer.params;
            ParamCheckKt.checkNotNull(containerParams2);
            return containerParams2.hiddenPosition;
        }
        // The raw value is stored before clamping, so the release decision sees how far the drag
        // actually went.
        lastPosition = i;
        ContainerParams containerParams3 = inAppMessageContainer.params;
        ParamCheckKt.checkNotNull(containerParams3);
        // For example, in direction 1 with a hiddenPosition of 0 and a dismissThreshold of 200, a
        // proposed 250 sets the renderer's past-threshold flag and is returned unchanged, while
        // -30 is returned as 0.
        if (containerParams3.direction == 1) {
            ContainerParams containerParams4 = this.container.params;
            ParamCheckKt.checkNotNull(containerParams4);
            if (i >= containerParams4.dismissThreshold) {
                ContainerListener listener = this.container.listener;
                if (listener != null) {
                    ((InAppViewWrapper) listener).view.draggedPastThreshold = true;
                }
            }
            ContainerParams containerParams5 = this.container.params;
            ParamCheckKt.checkNotNull(containerParams5);
            if (i < containerParams5.hiddenPosition) {
                ContainerParams containerParams6 = this.container.params;
                ParamCheckKt.checkNotNull(containerParams6);
                return containerParams6.hiddenPosition;
            }
        } else {
            // Other directions mirror the test: values at or below dismissThreshold set the flag,
            // and values above hiddenPosition are clamped down to it.
            ContainerParams containerParams7 = this.container.params;
            ParamCheckKt.checkNotNull(containerParams7);
            if (i <= containerParams7.dismissThreshold) {
                ContainerListener listener2 = this.container.listener;
                if (listener2 != null) {
                    ((InAppViewWrapper) listener2).view.draggedPastThreshold = true;
                }
            }
            ContainerParams containerParams8 = this.container.params;
            ParamCheckKt.checkNotNull(containerParams8);
            if (i > containerParams8.hiddenPosition) {
                ContainerParams containerParams9 = this.container.params;
                ParamCheckKt.checkNotNull(containerParams9);
                return containerParams9.hiddenPosition;
            }
        }
        return i;
    }

    @Override
    public final void onViewReleased(View view, float f, float f2) {
        ParamCheckKt.checkParameter(view, "releasedChild");
        InAppMessageContainer inAppMessageContainer = this.container;
        ContainerParams containerParams = inAppMessageContainer.params;
        ParamCheckKt.checkNotNull(containerParams);
        // The settle target starts at hiddenPosition. If a dismissal is already under way, neither
        // branch runs and the message settles back there.
        int hiddenPosition = containerParams.hiddenPosition;
        // A slow release that stays within the settle offset snaps back instead of dismissing.
        release: {
            if (!inAppMessageContainer.dismissing) {
                ContainerParams containerParams2 = this.container.params;
                ParamCheckKt.checkNotNull(containerParams2);
                if (containerParams2.direction == 1) {
                    int i = this.lastPosition;
                    ContainerParams containerParams3 = this.container.params;
                    ParamCheckKt.checkNotNull(containerParams3);
                    // In direction 1 the message is dismissed when lastPosition is past
                    // settleOffset or the vertical velocity exceeds maxVelocity. For example, with
                    // a settleOffset of 110 and a maxVelocity of 9000, a release at 80 moving at
                    // 2000 snaps back, while a release at 150, or one at 80 moving at 9500,
                    // dismisses.
                    if (i <= containerParams3.settleOffset) {
                        ContainerParams containerParams4 = this.container.params;
                        ParamCheckKt.checkNotNull(containerParams4);
                        if (!(f2 > ((float) containerParams4.maxVelocity))) {
                            break release;
                        }
                    }
                    ContainerParams containerParams5 = this.container.params;
                    ParamCheckKt.checkNotNull(containerParams5);
                    hiddenPosition = containerParams5.dismissPosition;
                    // Setting dismissing makes the container intercept all later touches and keeps
                    // any further release from starting a second dismissal.
                    this.container.dismissing = true;
                    ContainerListener listener = this.container.listener;
                    if (listener != null) {
                        MessageRenderer messageRenderer = ((InAppViewWrapper) listener).view;
                        ControllerCallback controllerCallback = messageRenderer.callback;
                        if (controllerCallback != null) {
                            String tag = InAppController.TAG;
                            MetrixInitializer.ensureInitialized();
                            MessageControllerHolder inAppManager = InAppMessageControllerFactory_Provider.INSTANCE.provide().getController();
                            InAppMessage inAppMessage = ((InAppController) controllerCallback.controller).message;
                            inAppManager.lifecycle.getClass();
                            AnalyticsHolder.log.info("InAppMessageLifecycle", "IAM Will Dismiss: " + inAppMessage.id);
                        }
                        // Dismissal is requested only when a listener is set; without one, the
                        // message still settles to dismissPosition.
                        messageRenderer.dismiss(null);
                    }
                } else {
                    int i2 = this.lastPosition;
                    ContainerParams containerParams6 = this.container.params;
                    ParamCheckKt.checkNotNull(containerParams6);
                    // The mirrored test dismisses when lastPosition is below settleOffset or the
                    // velocity is below maxVelocity. setParams makes maxVelocity negative for
                    // direction 0, so a fast enough fling in the negative direction dismisses.
                    if (i2 >= containerParams6.settleOffset) {
                        ContainerParams containerParams7 = this.container.params;
                        ParamCheckKt.checkNotNull(containerParams7);
                        if (!(f2 < ((float) containerParams7.maxVelocity))) {
                            break release;
                        }
                    }
                    ContainerParams containerParams8 = this.container.params;
                    ParamCheckKt.checkNotNull(containerParams8);
                    hiddenPosition = containerParams8.dismissPosition;
                    this.container.dismissing = true;
                    ContainerListener listener2 = this.container.listener;
                    if (listener2 != null) {
                        MessageRenderer messageRenderer2 = ((InAppViewWrapper) listener2).view;
                        ControllerCallback controllerCallback2 = messageRenderer2.callback;
                        if (controllerCallback2 != null) {
                            String tag2 = InAppController.TAG;
                            MetrixInitializer.ensureInitialized();
                            MessageControllerHolder inAppManager2 = InAppMessageControllerFactory_Provider.INSTANCE.provide().getController();
                            InAppMessage inAppMessage2 = ((InAppController) controllerCallback2.controller).message;
                            inAppManager2.lifecycle.getClass();
                            AnalyticsHolder.log.info("InAppMessageLifecycle", "IAM Will Dismiss: " + inAppMessage2.id);
                        }
                        messageRenderer2.dismiss(null);
                    }
                }
            }
        }
        DragHelper dragHelper = this.container.dragHelper;
        ParamCheckKt.checkNotNull(dragHelper);
        ContainerParams containerParams9 = this.container.params;
        ParamCheckKt.checkNotNull(containerParams9);
        // settleAt starts the animation toward restPosition and the chosen target. When it reports
        // motion, an invalidate is posted so that the container's computeScroll keeps the settle
        // running.
        if (dragHelper.settleAt(containerParams9.restPosition, hiddenPosition)) {
            WeakHashMap weakHashMap = ViewHelper.tags;
            this.container.postInvalidateOnAnimation();
        }
    }
}
