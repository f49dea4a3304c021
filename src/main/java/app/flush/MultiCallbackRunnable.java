/*
 * Carries four untyped arguments and, when run, performs one deferred callback chosen by kind.
 * Kinds 0 and 1 relay camera capture completion or failure, and kind 2 builds an app instance from
 * options and completes a task source. Kind 3 hands an envelope to a sender, and kind 4 and the
 * default log an error. Kinds 5 to 8 forward WebView client events over a pigeon channel, kind 9
 * routes an event, and kind 10 schedules an encoded event on a transport backend. run copies the
 * fields into locals once and casts them for the selected kind, so arguments that don't match the
 * kind throw ClassCastException. Each WebView kind sends only when its host is registered with the
 * instance manager.
 */
package app.flush;

import app.channel.CacheStore;
import app.channel.SendTask;
import app.internal.Tasks;
import app.capture.IntTarget;
import app.check.ParamCheckKt;
import app.format.MessageFormatter;
import app.instances.InstanceMessage;
import app.common.Preconditions;
import app.collections.ListsKt;
import app.core.Sender;
import app.core.Envelope;
import app.reporting.Reporter;
import app.webview.Host;
import app.webview.Api;
import app.webview.ReplyCallback;
import app.reply.HttpReplyCallback;
import app.routing.Config;
import app.routing.Router;
import app.routing.Event;
import app.outcome.Outcome;
import app.scheduling.Scheduler;
import app.events.Record;
import app.events.Encoded;
import app.transport.Callback;
import app.backends.Factory;
import app.registry.Backend;
import app.queue.WorkQueue;
import app.runner.Runner;
import app.firebase.Plugin;
import app.firebase.Options;
import app.firebase.InitTask;
import app.firebase.Result;
import app.tasks.TaskSource;
import app.instance.AppInfo;
import app.instance.Instance;
import app.camera2.CaptureCallbackWrapper;
import app.plugin.Messenger;
import app.plugin.Codec;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.net.http.SslError;
import android.os.Looper;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class MultiCallbackRunnable implements Runnable {

  /**
   * Values 0 to 10 have dedicated branches in run; any other value takes the default logging
   * branch.
   */
  public final int kind;
  public final Object first;

  public final Object second;

  public final Object third;

  public final Object fourth;

  /**
   * Arguments are positional; what each slot must hold is fixed by the kind, as read in the
   * matching case of run.
   */
  public MultiCallbackRunnable(Object first, Object second, Object third, Object fourth, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }
  @Override
  public void run() {
    int selectedKind = kind;
    Object fourthArg = fourth;
    Object thirdArg = third;
    Object secondArg = second;
    Object firstArg = first;
    switch (selectedKind) {
      // First must be a CaptureCallbackWrapper; session, request and total result are passed
      // unchanged to its callback's onCaptureCompleted.
      case 0:
        {
          IntTarget target = (IntTarget) firstArg;
          CameraCaptureSession session = (CameraCaptureSession) secondArg;
          CaptureRequest request = (CaptureRequest) thirdArg;
          TotalCaptureResult result = (TotalCaptureResult) fourthArg;
          ((CaptureCallbackWrapper) target).callback.onCaptureCompleted(session, request, result);
          break;
        }
      // Same as kind 0 but reports the CaptureFailure to onCaptureFailed.
      case 1:
        {
          IntTarget target = (IntTarget) firstArg;
          CameraCaptureSession session = (CameraCaptureSession) secondArg;
          CaptureRequest request = (CaptureRequest) thirdArg;
          CaptureFailure failure = (CaptureFailure) fourthArg;
          ((CaptureCallbackWrapper) target).callback.onCaptureFailed(session, request, failure);
          break;
        }
      // Builds an app instance from options and settles source with the init result, or with any
      // exception raised on the way. Tasks.await blocks the running thread until the init task
      // finishes.
      case 2:
        Plugin plugin = (Plugin) firstArg;
        Options options = (Options) secondArg;
        String appName = (String) thirdArg;
        TaskSource source = (TaskSource) fourthArg;
        HashMap map = Plugin.cache;
        plugin.getClass();
        try {
          String apiKey = options.apiKey;
          // If this check or the application-id check throws, the catch below passes the exception
          // to source and no instance is created.
          Preconditions.checkNotEmpty(apiKey, "ApiKey must be set.");
            String applicationId = options.appId ;
          Preconditions.checkNotEmpty(applicationId, "ApplicationId must be set.");
          AppInfo appInfo = new AppInfo(applicationId, apiKey, options.databaseUrl,  options.trackingId, options.messagingSenderId, options.storageBucket, options.projectId);
          try {
            // Looper.prepare throws when the thread already has a looper; that is ignored, so the
            // task also works on a thread that has prepared one before.
            Looper.prepare();
          } catch (Exception ignored) {
          }
          String authDomain = options.authDomain;
          // The auth domain is cached under the app name only when present; a null domain leaves
          // any earlier entry for that name unchanged.
          if (authDomain != null) {
            Plugin.cache.put(appName, authDomain);
          }
          Instance instance = Instance.create(plugin.context, appName, appInfo);
          TaskSource source2 = new TaskSource();
          // InitTask runs on the shared cached pool and completes source2; the value awaited from
          // it is cast to Result and becomes source's result.
          FlutterFirebasePlugin.cachedThreadPool.execute(new InitTask(plugin,  instance, source2));
          source.setResult((Result) Tasks.await(source2.task));
        } catch (Exception e) {
          source.setException(e);
        }

        break;
      // Passes the envelope, executor and fourth argument straight to the sender's dispatch.
      case 3:
        ((Sender) firstArg).dispatch((Envelope) secondArg, (Executor) thirdArg, (com.google.firebase.messaging.A_2) fourthArg);
        break;
      // Logs through the reporter's logger with the code, the message and the fourth argument as
      // an extra value; the default branch does the same.
      case 4:
        Reporter reporter = (Reporter) firstArg;
        String code = (String) secondArg;
        String message = (String) thirdArg;
        reporter.logger.error(code, message, fourthArg);
        break;
      // Forwards a form-resubmission event. All three event arguments are checked for null before
      // the instance manager is consulted.
      case 5:
        Host host = (Host) firstArg;
        WebView webView = (WebView) secondArg;
        Message dontResendMsg = (Message) thirdArg;
        Message resendMsg = (Message) fourthArg;
        Api api = host.api;
        ReplyHandle reply = new ReplyHandle(16);
        api.getClass();
        ParamCheckKt.checkNotNullParameter(webView, "viewArg");
        ParamCheckKt.checkNotNullParameter(dontResendMsg, "dontResendArg");
        ParamCheckKt.checkNotNullParameter(resendMsg, "resendArg");
        InstanceMessage instanceManager = api.instanceManager;
        instanceManager.getClass();
        // An unregistered host gets only a formatted missing-instance error and nothing is sent
        // over the channel.
        if (!((CacheStore) instanceManager.cache).contains(host)) {
          MessageFormatter.format(
              "missing-instance-error",
              "Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.",
              "");
          int marker = Host.marker;
        } else {
          Messenger messenger = (Messenger) instanceManager.messenger;
          Codec codec = instanceManager.codec();
          com.google.firebase.messaging.A_2 messageCall =
              new com.google.firebase.messaging.A_2(
                  messenger,
                  "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission",
                  codec,
                  null);
          // The host, view and both messages form the call's argument list in this order, and the
          // reply goes to a ReplyCallback holding a fresh ReplyHandle.
          List asList = ListsKt.listOf(host, webView, dontResendMsg, resendMsg);
          messageCall.P(
              asList,
              new ReplyCallback(reply, 8));
        }
        break;
      // Forwards an SSL error with the same pattern as kind 5: null checks, a host registration
      // check, then a call carrying host, view, handler and error.
      case 6:
        Host host2 = (Host) firstArg;
        WebView webView1 = (WebView) secondArg;
        SslErrorHandler sslErrorHandler = (SslErrorHandler) thirdArg;
        SslError sslError = (SslError) fourthArg;
        Api api2 = host2.api;
        ReplyHandle reply2 = new ReplyHandle(16);
        api2.getClass();
        ParamCheckKt.checkNotNullParameter(webView1, "viewArg");
        ParamCheckKt.checkNotNullParameter(sslErrorHandler, "handlerArg");
        ParamCheckKt.checkNotNullParameter(sslError, "errorArg");
        InstanceMessage instanceManager2 = api2.instanceManager;
        instanceManager2.getClass();
        if (!((CacheStore) instanceManager2.cache).contains(host2)) {
          MessageFormatter.format(
              "missing-instance-error",
              "Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.",
              "");
          int marker = Host.marker;
        } else {
          Messenger messenger2 = (Messenger) instanceManager2.messenger;
          Codec codec2 = instanceManager2.codec();
          com.google.firebase.messaging.A_2 messageCall2 =
              new com.google.firebase.messaging.A_2(
                  messenger2,
                  "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError",
                  codec2,
                  null);
          List asList2 = ListsKt.listOf(host2, webView1, sslErrorHandler, sslError);
          messageCall2.P(
              asList2,
              new ReplyCallback(reply2, 9));
        }
        break;
      // Forwards a request error with the same pattern, sending host, view, request and error.
      case 7:
        Host host3 = (Host) firstArg;
        WebView webView2 = (WebView) secondArg;
        WebResourceRequest webResourceRequest = (WebResourceRequest) thirdArg;
        WebResourceError webResourceError = (WebResourceError) fourthArg;
        Api api3 = host3.api;
        ReplyHandle reply3 = new ReplyHandle(16);
        api3.getClass();
        ParamCheckKt.checkNotNullParameter(webView2, "webViewArg");
        ParamCheckKt.checkNotNullParameter(webResourceRequest, "requestArg");
        ParamCheckKt.checkNotNullParameter(webResourceError, "errorArg");
        InstanceMessage instanceManager3 = api3.instanceManager;
        instanceManager3.getClass();
        if (!((CacheStore) instanceManager3.cache).contains(host3)) {
          MessageFormatter.format(
              "missing-instance-error",
              "Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.",
              "");
          int marker = Host.marker;
        } else {
          Messenger messenger3 = (Messenger) instanceManager3.messenger;
          Codec codec3 = instanceManager3.codec();
          com.google.firebase.messaging.A_2 messageCall3 =
              new com.google.firebase.messaging.A_2(
                  messenger3,
                  "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError",
                  codec3,
                  null);
          List asList3 = ListsKt.listOf(host3, webView2, webResourceRequest, webResourceError);
          messageCall3.P(
              asList3,
              new ReplyCallback(reply3, 5));
        }
        break;
      // Forwards an HTTP error with the same pattern; unlike kinds 5 to 7, the reply is handled by
      // an HttpReplyCallback.
      case 8:
        Host host4 = (Host) firstArg;
        WebView webView3 = (WebView) secondArg;
        WebResourceRequest webResourceRequest2 = (WebResourceRequest) thirdArg;
        WebResourceResponse webResourceResponse = (WebResourceResponse) fourthArg;
        Api api4 = host4.api;
        ReplyHandle reply4 = new ReplyHandle(16);
        api4.getClass();
        ParamCheckKt.checkNotNullParameter(webView3, "webViewArg");
        ParamCheckKt.checkNotNullParameter(webResourceRequest2, "requestArg");
        ParamCheckKt.checkNotNullParameter(webResourceResponse, "responseArg");
        InstanceMessage instanceManager4 = api4.instanceManager;
        instanceManager4.getClass();
        if (!((CacheStore) instanceManager4.cache).contains(host4)) {
          MessageFormatter.format(
              "missing-instance-error",
              "Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.",
              "");
          int marker = Host.marker;
        } else {
          Messenger messenger4 = (Messenger) instanceManager4.messenger;
          Codec codec4 = instanceManager4.codec();
          com.google.firebase.messaging.A_2 messageCall4 =
              new com.google.firebase.messaging.A_2(
                  messenger4,
                  "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError",
                  codec4,
                  null);
          List asList4 = ListsKt.listOf(host4, webView3, webResourceRequest2, webResourceResponse);
          messageCall4.P(
              asList4,
              new HttpReplyCallback(reply4, 28));
        }
        break;
      // The router receives the config's id along with the event and outcome; note that the router
      // is the second argument and the config the first.
      case 9:
        ((Router) secondArg).dispatch(((Config) firstArg).id, (Event) thirdArg, (Outcome) fourthArg);
        break;
      // Schedules an encoded event on the backend named by the record. The callback is invoked
      // once on each path: with an exception for an unknown backend or any failure, or with null
      // on success.
      case 10:
        Scheduler scheduler = (Scheduler) firstArg;
        Record record = (Record) secondArg;
        String backendName = record.name;
        Callback callback = (Callback) thirdArg;
        Encoded encoded = (Encoded) fourthArg;
        scheduler.getClass();
        Logger logger = Scheduler.logger;
        try {
          Backend backend = (Backend) scheduler.backends.find(backendName);
          // An unregistered name logs a warning and reports an IllegalArgumentException carrying
          // the same text.
          if (backend == null) {
            String warningText = "Transport backend '" + backendName + "' is not registered";
            logger.warning(warningText);
            callback.onResult(new IllegalArgumentException(warningText));
          } else {
            // The backend's factory transforms the encoded event before it is wrapped in a
            // SendTask for the scheduler's queue.
            Encoded encodedCreate = ((Factory) backend).create(encoded);
            Runner dispatcher = scheduler.executor;
            SendTask sendTask =
                new SendTask(
                    scheduler,
                    record,
                    encodedCreate,8);
            ((WorkQueue) dispatcher).enqueue(sendTask);
            // Success is reported as soon as the send task is queued, before that task has run.
            callback.onResult(null);
          }
        } catch (Exception error) {
          logger.warning("Error scheduling event " + error.getMessage());
          callback.onResult(error);
        }
        break;
      // Reached by every kind outside 0 to 10; it logs exactly like kind 4.
      default:
        Reporter reporter2 = (Reporter) firstArg;
        String code2 = (String) secondArg;
        String message2 = (String) thirdArg;
        reporter2.logger.error(code2, message2, fourthArg);
        break;
    }
  }
}
