/*
 * A deferred action carrying one int, whose invoke behaviour is chosen by kind. Kind 0 applies a
 * new WebView height to a MessageRenderer and its container, kind 1 passes the int to a session
 * listener, kind 2 handles an install-referrer connection result, and any other kind looks up a
 * value parameter by index. The constructor that takes a ReferrerClient fixes kind 2 and treats
 * the int as the connection response code, while the general constructor takes the receiver, the
 * int and the kind in that order. Every branch but the last returns Unit.INSTANCE, and the last
 * returns the ParameterDescriptor.
 */
package app.inapp.view;

import android.os.BaseBundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import checks.FunctionBase;
import checks.ParamCheckKt;

import functions.Producer;

import ir.dorravo.analytics.AnalyticsTask;
import ir.dorravo.referrer.ReferrerClient;
import ir.dorravo.referrer.ReferrerData;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ParameterDescriptor;

import lazy.LazyValue;

import listeners.IntListener;

import logging.AnalyticsHolder;

import referrerapi.ReferrerInfo;
import referrerapi.ReferrerServiceClient;

import session.SessionState;

import tasks.TaskHolder;

import time.Duration;

public final class DeferredAction extends FunctionBase implements Producer {
    public final int kind;
    public final int argument;
    public final Object receiver;

    public DeferredAction(int i, ReferrerClient referrerClient) {
        super(0);
        this.kind = 2;
        this.argument = i;
        this.receiver = referrerClient;
    }

    public DeferredAction(Object obj, int i, int kind) {
        super(0);
        this.kind = kind;
        this.receiver = obj;
        this.argument = i;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        int argument = this.argument;
        Object receiver = this.receiver;
        switch (kind) {
            case 0: {
                MessageRenderer messageRenderer = (MessageRenderer) receiver;
                View view = messageRenderer.webView;
                // Without a WebView, or without its layout params, there is nothing to resize, so
                // each of these checks warns and returns Unit without touching the container.
                if (view == null) {
                    AnalyticsHolder.log.warn("InAppMessageView", "WebView height update skipped, new height will be used once it is displayed.");
                    return Unit.INSTANCE;
                }
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams == null) {
                    AnalyticsHolder.log.warn("InAppMessageView", "WebView height update skipped because of null layoutParams, new height will be used once it is displayed.");
                    return Unit.INSTANCE;
                }
                // For example, an argument of 480 sets the WebView height to 480 px and rebuilds
                // the container params with buildParams(480, placement, margin), so setParams then
                // recomputes the container's drag limits.
                layoutParams.height = argument;
                WebView webView = messageRenderer.webView;
                ParamCheckKt.checkNotNull(webView);
                webView.setLayoutParams(layoutParams);
                InAppMessageContainer container = messageRenderer.container;
                if (container != null) {
                    container.setParams(messageRenderer.buildParams(argument, messageRenderer.placement, messageRenderer.margin));
                }
                return Unit.INSTANCE;
            }
            case 1: {
                // The receiver is unwrapped through two casts to reach the session's listener, and
                // a missing listener makes this branch a no-op.
                IntListener listener = ((SessionState) ((TaskHolder) (AnalyticsTask) receiver).target).listener;
                if (listener != null) {
                    listener.onValue(argument);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                ReferrerClient referrerClient = (ReferrerClient) receiver;
                LazyValue lazyClient = referrerClient.lazyServiceClient;
                // The argument is the service's response code: 0 fetches and delivers the referrer
                // details, 1 reports the service as unavailable, and any other value reports the
                // referrer as unavailable.
                if (argument != 0) {
                    if (argument != 1) {
                        if (argument != 2) {
                            referrerClient.onReferrerUnavailable();
                        } else {
                            referrerClient.onReferrerUnavailable();
                        }
                    } else {
                        Duration timeout = ReferrerClient.TIMEOUT;
                        referrerClient.onServiceUnavailable();
                    }
                } else {
                    ReferrerInfo info;
                    try {
                        Duration timeout = ReferrerClient.TIMEOUT;
                        Object value = lazyClient.getValue();
                        ParamCheckKt.checkExpressionValue(value, "getValue(...)");
                        info = ((ReferrerServiceClient) value).getDetails();
                    } catch (RemoteException exception) {
                        Duration timeout = ReferrerClient.TIMEOUT;
                        referrerClient.onServiceUnavailable();
                        info = null;
                    }
                    if (info != null) {
                        BaseBundle bundle = info.bundle;
                        TimeUnit unit;
                        // Both timestamps are read from the bundle as whole seconds and wrapped in
                        // Durations with TimeUnit.SECONDS. The referrer string is passed as read
                        // and is null when the key is absent.
                        referrerClient.deliver(new ReferrerData(true, "GOOGLE_PLAY",
                                new Duration(bundle.getLong("install_begin_timestamp_seconds"), unit = TimeUnit.SECONDS),
                                new Duration(bundle.getLong("referrer_click_timestamp_seconds"), unit),
                                bundle.getString("install_referrer")));
                    }
                }
                // Always end the connection to the referrer service once the result is handled.
                Duration timeout = ReferrerClient.TIMEOUT;
                Object value = lazyClient.getValue();
                ParamCheckKt.checkExpressionValue(value, "getValue(...)");
                ReferrerServiceClient serviceClient = (ReferrerServiceClient) value;
                serviceClient.state = 3;
                // Unbinding happens only when a connection exists, and clearing it afterwards
                // makes a repeated teardown skip unbindService.
                if (serviceClient.connection != null) {
                    Log.isLoggable("InstallReferrerClient", 2);
                    serviceClient.context.unbindService(serviceClient.connection);
                    serviceClient.connection = null;
                }
                serviceClient.service = null;
                return Unit.INSTANCE;
            }
            default: {
                // Here the argument is an index into the callable's value parameters, so it must
                // fall within that list's bounds.
                Object parameter = ((CallableMemberDescriptor) receiver).getValueParameters().get(argument);
                ParamCheckKt.checkExpressionValue(parameter, "get(...)");
                return (ParameterDescriptor) parameter;
            }
        }
    }
}
