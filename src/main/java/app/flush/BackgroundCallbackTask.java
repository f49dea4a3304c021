/*
 * Runs one of three jobs chosen by kind. Kinds 0 and 1 forward a payload, a timestamp and a third
 * object to a Dispatcher. Any other kind starts a Dart callback on a new Flutter engine. The four
 * slots are shared by all kinds, so what they hold depends on the constructor used; on the engine
 * path the long slot carries the callback handle. On that path the code checks the monitor's
 * stopped flag and builds an engine, storing it on the monitor config. It then looks up the
 * callback and wires a method channel with the monitor config as handler. Finally it runs the Dart
 * bundle at most once per executor inside a trace section.
 */
package app.flush;

import app.pipeline.Dispatcher;
import app.pipeline.Extra;
import app.pipeline.Meta;
import app.pipeline.Payload;
import app.frames.Frame;
import app.background.MonitorConfig;
import app.loader.Holder;
import app.args.Names;
import app.engine.EngineHolder;
import app.dart.EngineExecutor;
import app.plugin.Channel;
import app.callback.CallbackInfo;
import app.internal.Tracing;
import app.trace.Label;
import app.util.AppContext;
import app.config.Wrapper;

import android.content.res.AssetManager;
import android.os.Trace;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.view.FlutterCallbackInformation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Either forwards a payload to a {@link Dispatcher}, or starts the background messaging Dart
 * callback on a new engine.
 */
public final class BackgroundCallbackTask implements Runnable {

  /**
   * Chooses the branch in run: 0 calls dispatchExtra, 1 calls dispatchFrame, and every other value
   * takes the engine-start path.
   */
  public final int kind;

  /**
   * Untyped slot cast in run according to kind; an object of the wrong type for the kind throws
   * ClassCastException there.
   */
  public final Object first;

  public final Object second;

  public final Object third;

  /**
   * For kinds 0 and 1 this is passed through to the dispatcher unchanged; for the engine path it
   * is the handle given to lookupCallbackInformation.
   */
  public final long timestamp;

  /**
   * The meta argument is later cast to Extra when kind is 0 and to Frame when kind is 1, so it
   * must be an instance of the matching type.
   */
  public BackgroundCallbackTask(
      Dispatcher dispatcher, Payload payload, long timestamp, Meta meta, int kind) {
    this.kind = kind;
    first = dispatcher;
    second = payload;
    this.timestamp = timestamp;
    third = meta;
  }

  /**
   * Kind is fixed at 2, so run always takes the engine-start branch for tasks built here.
   */
  public BackgroundCallbackTask(
      MonitorConfig monitorConfig, Holder holder, Names channels, long callbackHandle) {
    kind = 2;
    first = monitorConfig;
    second = holder;
    third = channels;
    timestamp = callbackHandle;
  }

  @Override
  public void run() {
    switch (kind) {
      case 0:
        {
          Dispatcher dispatcher = (Dispatcher) first;
          Payload payload = (Payload) second;
          Extra extra = (Extra) third;
          dispatcher.dispatchExtra(payload, timestamp, extra);
          break;
        }
      case 1:
        {
          Dispatcher dispatcher = (Dispatcher) first;
          Payload payload = (Payload) second;
          Frame frame = (Frame) third;
          dispatcher.dispatchFrame(payload, timestamp, frame);
          break;
        }
      default:
        {
          MonitorConfig monitorConfig = (MonitorConfig) first;
          Holder holder = (Holder) second;
          Names channels = (Names) third;
          String dartAppBundlePath = (String) ((Wrapper) holder.info).bundlePath;
          AssetManager assetManager = AppContext.context.getAssets();
          // A stopped monitor ends the task before any engine is created, so monitorConfig.engine
          // is left as it was.
          if (((AtomicBoolean) monitorConfig.stopped).get()) {
            break;
          }

          EngineHolder engineHolder;
          // With channel names, the set is turned into a String array whose order follows the
          // HashSet's iteration; without them, the engine gets null instead of an array.
          if (channels != null) {
            HashSet<String> channelPixelBuffers = (HashSet<String>) channels.values;
            String arrays =
                Arrays.toString(
                    channelPixelBuffers.toArray(new String[channelPixelBuffers.size()]));
            HashSet<String> channelPixelBuffers2 = (HashSet<String>) channels.values;
            engineHolder =
                new EngineHolder(
                    AppContext.context,
                    channelPixelBuffers2.toArray(new String[channelPixelBuffers2.size()]));
          } else {
            engineHolder = new EngineHolder(AppContext.context, null);
          }
          // The engine is stored before the callback lookup, so monitorConfig keeps it even when
          // the handle turns out to be unknown.
          monitorConfig.engine = engineHolder;
          FlutterCallbackInformation callbackInfo =
              FlutterCallbackInformation.lookupCallbackInformation(timestamp);
          // An unknown handle stops here, so no method channel is created or assigned.
          if (callbackInfo == null) {
            break;
          }

          EngineExecutor executor = engineHolder.executor;
          Channel methodChannel =
              new Channel(executor, "plugins.flutter.io/firebase_messaging_background");
          monitorConfig.channel = methodChannel;
          // Method calls arriving on the background channel are delivered to monitorConfig.
          methodChannel.setHandler(monitorConfig);
          CallbackInfo info =
              new CallbackInfo(assetManager, dartAppBundlePath, callbackInfo);
          // The executed flag is set only after a successful run below, so a given executor starts
          // the Dart entrypoint at most once.
          if (executor.executed) {
            break;
          }

          // Opens a trace section that is closed on both the success path and the failure path
          // below.
          Tracing.begin(Label.create("DartExecutor#executeDartCallback"));
          try {
            Objects.toString(info);
            FlutterJNI flutterJNI = (FlutterJNI) executor.jni;
            String callbackName = callbackInfo.callbackName;
            String libraryPath = callbackInfo.callbackLibraryPath;
            flutterJNI.runBundleAndSnapshotFromLibrary(
                dartAppBundlePath, callbackName, libraryPath, assetManager, null, executor.options);
            executor.executed = true;
          } catch (Throwable error) {
            try {
              Trace.endSection();
            } catch (Throwable suppressed) {
              error.addSuppressed(suppressed);
            }
            throw error;
          }

          Trace.endSection();
          break;
        }
    }
  }
}
