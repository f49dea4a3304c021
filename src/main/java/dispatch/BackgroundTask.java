/*
 * Bundles nine unrelated zero-argument callbacks into one Function0 class. The selector chosen at
 * construction decides which branch invoke runs and how the three untyped slots are cast. The
 * branches cover: settling a fetched FCM token against the stored one, handling a
 * download-complete broadcast, opening a deferred deeplink, routing an uncaught exception, fanning
 * an activity-created event out to listeners, delivering a queued item and signalling completion,
 * deciding whether a task retries, resolving a Java generic supertype for a Kotlin supertype, and
 * showing an in-app message. Each call reads only the fields set at construction, so branches
 * share no state. Branch 7 returns a java.lang.reflect.Type and every other branch returns Unit.
 */
package dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import app.dispatch3.InAppController;
import app.internal.CompletionSignal;
import app.internal.CrashOrigin;
import app.util.PackageManagerCompat;

import base.LogAttribute;
import base.ReflectionError;

import collections.ArrayUtils;

import core.CoreComponent;

import delivery.DeliveryItem;
import delivery.DeliveryPolicy;
import delivery.DeliveryQueue;

import emitters.ResultEmitter;

import kotlin.jvm.functions.Function0;

import futures.Completer;

import ir.dorravo.MetrixUnhandledException;
import ir.dorravo.attribution.DeeplinkLauncher;
import ir.dorravo.internal.MetrixGlobals;
import ir.dorravo.internal.task.MetrixTask;
import ir.dorravo.lifecycle.AppLifecycleNotifier;
import ir.dorravo.lifecycle.LifecycleCallback;
import ir.dorravo.messaging.AppCrash;
import ir.dorravo.messaging.MessageSender_Provider;
import ir.dorravo.notification.inapp.InAppMessageContent;
import ir.dorravo.notification.messaging.fcm.FcmTokenException;
import ir.dorravo.notification.push.NotificationAppInstaller$DownloadCompleteReceiver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;

import logcore.AnalyticsLogger;

import logging.AnalyticsHolder;
import logging.LogEntry;
import logging.LogLevel;

import pending.PendingResult;

import reflect.PropertyRef;

import reflectimpl.ClassImpl;
import reflectimpl.DescriptorUtils;
import reflectimpl.TypeImpl;

import runtime.BooleanRef;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import sending.MessageSenderHolder;

import task.spec.TaskResultLambda;

import text.StringUtils;

import workresult.RetryResult;

/**
 * Groups several zero-argument callbacks; {@code selector} picks the one that runs.
 */
public final class BackgroundTask extends Lambda implements Function0 {
    /**
     * Values 0 to 7 pick their own branch, and any other value runs the in-app message branch in
     * default.
     */
    public final int selector;
    /**
     * The meaning of first, second and third depends on selector; for example, selector 0 expects
     * a PendingResult, a ResultEmitter and an FcmTokenStore, in that order.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The selector comes last, after the three slots, and super(0) declares the lambda's arity as
     * zero.
     */
    public BackgroundTask(Object obj, Object obj2, Object obj3, int selector) {
        super(0);
        this.selector = selector;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final Object invoke() {
        int selector = this.selector;
        Object second = this.second;
        Object first = this.first;
        Object third = this.third;
        switch (selector) {
            case 0:
                ResultEmitter emitter = (ResultEmitter) second;
                final FcmTokenStore fcmTokenStore = (FcmTokenStore) third;
                // A null result means no token was delivered; it is reported to the emitter as an
                // FcmTokenException and the store is left unchanged.
                String result = (String) ((PendingResult) first).getResult();
                if (result == null) {
                    Throwable fcmTokenException = new FcmTokenException();
                    emitter.onError(fcmTokenException);
                } else if (StringUtils.isBlank(fcmTokenStore.getToken())) {
                    // No FCM token saved yet, storing the obtained one

                    AnalyticsHolder logger = AnalyticsHolder.INSTANCE;
                    // The entry is created empty of message, tags and data, which are filled in on
                    // the following lines before log() emits it.
                    LogEntry entry = new LogEntry(logger, null, null, LogLevel.DEBUG, null, null, null, 59);
                    entry.message = "FCM token obtained";
                    entry.withTags("FCM");
                    entry.withData(result, "Token");
                    entry.log();
                    TokenState tokenState = TokenState.GENERATED;
                    // updateToken saves the token, saves GENERATED as the state and pushes
                    // GENERATED to the store's relay, and only then is the emitter told the same
                    // state.
                    fcmTokenStore.updateToken(tokenState, result);
                    emitter.onSuccess(tokenState);
                } else if (result.equals(fcmTokenStore.getToken())) {
                    // Firebase hasn't invalidated our already-saved token

                    TokenState tokenState2 = (TokenState) fcmTokenStore.tokenState.get(FcmTokenStore.PROPERTIES[1]);
                    emitter.onSuccess(tokenState2);
                } else {
                    // Firebase has invalidated our saved token, using new token

                    AnalyticsLogger analyticsLogger = AnalyticsHolder.INSTANCE;
                    // The old token is read before updateToken overwrites it, so the warning can
                    // show both the old and the new value.
                    String token = fcmTokenStore.getToken();
                    analyticsLogger.warn(
                            "FCM",
                            "The saved FCM token has been invalidated, using new token",
                            new LogAttribute("Old Token", token),
                            new LogAttribute("New Token", result)
                    );
                    TokenState tokenState = TokenState.GENERATED;
                    // The new token replaces the old one and the state is reset to GENERATED,
                    // whatever state the old token had reached.
                    fcmTokenStore.updateToken(tokenState, result);
                    emitter.onSuccess(tokenState);
                }

                return Unit.INSTANCE;
            case 1:
                NotificationAppInstaller$DownloadCompleteReceiver receiver = (NotificationAppInstaller$DownloadCompleteReceiver) first;
                Context context = (Context) second;
                Intent intent = (Intent) third;
                String tag = "Notification";
                String action = "Notification Action";
                // These tags are attached to the error entry if the broadcast handling throws.
                String[] strArr = {tag, action};

                try {
                    // Any Exception thrown here is logged with both tags and then swallowed, so it
                    // never leaves this callback; Errors are not caught.
                    NotificationAppInstaller$DownloadCompleteReceiver.handleReceive(receiver, context, intent);

                } catch (Exception exception) {
                    LogEntry errorEntry = AnalyticsHolder.INSTANCE.errorEntry();
                    errorEntry.throwable = exception;
                    errorEntry.withTags(Arrays.copyOf(strArr, strArr.length));
                    errorEntry.log();
                }

                return Unit.INSTANCE;

            case 2:
                BooleanRef shouldOpen = (BooleanRef) first;
                DeeplinkLauncher deeplinkLauncher = (DeeplinkLauncher) second;
                Uri uri = (Uri) third;
                PropertyRef[] properties = DeeplinkLauncher.PROPERTIES;
                // When the caller's flag is false, this branch does nothing.
                if (shouldOpen.element) {
                    Intent intent2 = new Intent("android.intent.action.VIEW", uri);
                    intent2.setFlags(268435456);
                    Context context2 = deeplinkLauncher.context;
                    // Limiting the intent to the app's own package means only this app's
                    // activities can resolve the deeplink.
                    intent2.setPackage(context2.getPackageName());
                    PackageManager packageManager = context2.getPackageManager();
                    Intrinsics.checkNotNull(packageManager);

                    // The activity is started only when the query finds at least one match, so
                    // startActivity is never called for an intent with no target; with no match, a
                    // warning is logged instead.
                    if (PackageManagerCompat.queryActivitiesCompat(packageManager, intent2).size() > 0) {
                        AnalyticsLogger analyticsLogger2 = AnalyticsHolder.INSTANCE;
                        analyticsLogger2.info("Deeplink", "Opening deferred deeplink", new LogAttribute("deeplink", uri.toString()));
                        context2.startActivity(intent2);

                    } else {
                        AnalyticsLogger logger = AnalyticsHolder.INSTANCE;
                        logger.warn("Deeplink", "Unable to open deeplink", new LogAttribute("deeplink", uri.toString()));
                    }
                }

                return Unit.INSTANCE;
            case 3:
                final Thread thread = (Thread) second;
                final Throwable e = (Throwable) first;
                Intrinsics.checkNotNullExpressionValue(e, "$e");
                // Throwables that CrashOrigin.isFromSdk accepts are logged as an error, wrapped in
                // MetrixUnhandledException and tagged with the thread name, and are not passed to
                // the previous handler.
                if (CrashOrigin.isFromSdk(e)) {
                    AnalyticsLogger logger2 = AnalyticsHolder.INSTANCE;
                    MetrixUnhandledException unhandledException = new MetrixUnhandledException(e);
                    String name = thread.getName();
                    Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                    logger2.error(
                            unhandledException,
                            new LogAttribute("Thread", name)
                    );
                } else {
                    // For other crashes, an AppCrash message is sent with DeliveryPolicy.WHENEVER
                    // only when both the core component and a sender holder are available; if
                    // either lookup returns null, the report is skipped and the crash is still
                    // forwarded below.
                    CoreComponent component = MetrixGlobals.getComponent(CoreComponent.class);
                    if (component != null) {
                        MessageSenderHolder senderHolder = MessageSender_Provider.INSTANCE.provide();
                        if (senderHolder != null) {
                            senderHolder.sender.send(
                                    new AppCrash(), DeliveryPolicy.WHENEVER, false
                            );
                        }
                    }

                    // Pass the crash on to the previously installed handler
                    Thread.UncaughtExceptionHandler uncaughtExceptionHandler2 = (Thread.UncaughtExceptionHandler) third;
                    // A null third slot means no earlier handler was installed, so the crash goes
                    // nowhere further.
                    if (uncaughtExceptionHandler2 != null) {
                        uncaughtExceptionHandler2.uncaughtException(thread, e);
                    }
                }
                return Unit.INSTANCE;
            case 4:
                AppLifecycleNotifier notifier = (AppLifecycleNotifier) first;
                Activity activity = (Activity) second;
                Bundle bundle = (Bundle) third;
                // Listeners are called in list order with the same activity and bundle. None may
                // add or remove listeners during the loop, or the ArrayList iterator throws
                // ConcurrentModificationException.
                for (LifecycleCallback callback : (ArrayList<LifecycleCallback>) notifier.listeners) {
                    callback.onActivityCreated(activity, bundle);
                }
                return Unit.INSTANCE;
            case 5:
                // signal runs only after deliver returns normally; if deliver throws, the
                // completion is never signalled.
                DeliveryQueue.deliver((DeliveryQueue) first, ((DeliveryItem) second).content);
                ((CompletionSignal) third).signal();
                return Unit.INSTANCE;

            case 6:
                MetrixTask task = (MetrixTask) first;
                TaskResultLambda taskResultLambda = (TaskResultLambda) second;
                Completer async = (Completer) third;
                // A missing or non-Integer "%max_attempts_count" reads as -1, meaning no limit, so
                // the task goes straight to the retry path.
                Object maxRetries = task.parameters.b.a.get("%max_attempts_count");
                if ((maxRetries instanceof Integer ? ((Integer) maxRetries).intValue() : -1) != -1) {
                    // The parameter value c plus one is compared with the limit; for example, with
                    // a limit of 3 and c equal to 2, i is 3, and since 3 >= 3 the attempts are
                    // exhausted.
                    int i = task.parameters.c + 1;
                    Object numTries = task.parameters.b.a.get("%max_attempts_count");
                    if (i >= (numTries instanceof Integer ? ((Integer) numTries).intValue() : -1)) {
                        // On exhaustion, onAttemptsExhausted runs first and then the result
                        // lambda; this branch never sets the Completer.
                        task.onAttemptsExhausted();
                        taskResultLambda.invoke();
                        return Unit.INSTANCE;
                    }
                }
                // Below the limit, or with no limit, the result is logged as "Retry" and the
                // Completer receives a RetryResult.
                MetrixTask.logResult(task, "Retry");
                async.set(new RetryResult());
                return Unit.INSTANCE;
            case 7:
                KotlinType type = (KotlinType) first;
                TypeImpl typeProjection = (TypeImpl) second;
                ClassImpl classImpl = (ClassImpl) third;
                // The supertype's declaration must be a ClassDescriptor; any other classifier
                // throws ReflectionError.
                ClassifierDescriptor ktSuper = type.getConstructor().getDeclarationDescriptor();

                ClassDescriptor ktSuperClass = (ktSuper instanceof ClassDescriptor) ? (ClassDescriptor) ktSuper : null;
                if (ktSuperClass == null) {
                    throw new ReflectionError("Supertype not a class: " + ktSuper, 3);
                }

                // A Kotlin class that maps to no Java class also throws ReflectionError.
                Class superclass = DescriptorUtils.toJavaClass(ktSuperClass);
                if (superclass == null) {
                    throw new ReflectionError("Unsupported superclass of " + typeProjection + ": " + ktSuper, 3);
                }

                Class<?> rawJavaType = classImpl.javaClass;
                // A direct Java superclass match returns the generic superclass with its type
                // arguments. Otherwise the class must be among the directly implemented
                // interfaces, and the generic interface at the same index is returned, because
                // Java lists getInterfaces and getGenericInterfaces in the same order.
                if (Intrinsics.areEqual(rawJavaType.getSuperclass(), superclass)) {
                    Type genericSuperclass = rawJavaType.getGenericSuperclass();
                    Intrinsics.checkNotNull(genericSuperclass);
                    return genericSuperclass;
                } else {
                    Class[] interfaces = rawJavaType.getInterfaces();
                    Intrinsics.checkNotNullExpressionValue(interfaces, "getInterfaces(...)");
                    // An index of -1 means the class is neither the superclass nor a direct
                    // interface, which throws ReflectionError.
                    int indexOfSuperClass = ArrayUtils.indexOf(interfaces, superclass);
                    if (indexOfSuperClass < 0) {
                        throw new ReflectionError(
                                "No superclass of " + typeProjection + " in Java reflection for " + ktSuper,
                                3
                        );
                    }
                    Type genericSuperclass = rawJavaType.getGenericInterfaces()[indexOfSuperClass];
                    Intrinsics.checkNotNull(genericSuperclass);
                    return genericSuperclass;
                }
            default:
                InAppMessageContent inAppMessageContent = (InAppMessageContent) third;
                try {
                    InAppController inAppController = (InAppController) first;
                    Activity activity2 = (Activity) second;
                    String url = inAppMessageContent.url;
                    // A null url fails here inside the try and receives the same catch handling as
                    // the show call.
                    Intrinsics.checkNotNull(url);
                    boolean isCloseButtonVisible = inAppMessageContent.isCloseButtonVisible();
                    inAppController.show(activity2, url, isCloseButtonVisible);

                } catch (Exception e2) {
                    // An exception is logged and swallowed only when its message contains "No
                    // WebView installed". Any other exception, including one with no message, is
                    // rethrown.
                    if (e2.getMessage() == null) {
                        throw e2;
                    }
                    String e2Message = e2.getMessage();
                    Intrinsics.checkNotNull(e2Message);
                    if (!StringUtils.contains(e2Message, "No WebView installed", false)) {
                        throw e2;
                    }

                    AnalyticsHolder.INSTANCE.errorWithMessage(InAppController.TAG, "Error setting up WebView: ", e2);
                }

                return Unit.INSTANCE;
        }
    }

}
