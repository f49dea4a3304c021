/*
 * Bundles many single-method callbacks into one class. Each instance holds a delegate object and a
 * kind code, and each interface method casts the delegate to the type that callback needs and
 * forwards to it. apply, accept and attachCompleter pick a branch by kind, while the other methods
 * rely only on the delegate's type, so an instance works only for the callbacks that match its
 * delegate. The largest path, create, assembles a Firebase Crashlytics core from a component hub:
 * it resolves dependencies, reads build and version data, starts settings loading, installs a
 * crash handler, and then either finishes startup in the foreground or schedules it.
 */
package app.notification2;

import concurrent.CompletionRelay;
import concurrent.TaskRunnable;

import crashcore.AppData;
import crashcore.BuildIdInfo;
import crashcore.CoreCallable;
import crashcore.CoreTask;
import crashcore.CrashController;
import crashcore.CrashHandler;
import crashcore.CrashlyticsCore;
import crashcore.IdManager;
import crashcore.InstallSource;
import crashcore.PublishStatus;
import crashcore.ResourceUtils;
import crashcore.SessionIdGenerator;
import crashcore.SessionSubscriber;
import crashcore.TaskForwarder;
import crashcore.TaskUtils;

import imaging.CameraImage;

import imagereader.FrameListener;
import imagereader.FrameSource;

import collect.CueHandler;
import collect.CueList;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Display;

import com.google.android.gms.internal.measurement.U1_2;
import com.google.firebase.crashlytics.CrashlyticsRegistrar;

import util.Logger2;

import tasks.TaskFactory;

import continuation.Job;
import jobs.Launcher;

import ir.dorravo.notification.NotificationInitializer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

import taskapi.Task;
import taskapi.TaskSource;

import listeners.EventFlags;
import listeners.IterationListener;
import listeners.NoOpListener;

import camera.CameraPipe;
import camera.FetchDataBlock;

import components.ComponentSource;
import components.DeferredProvider;
import components.InstanceFactory;

import functions.EventConsumer;
import functions.MapFunction;

import iofunctions.StreamFunction;

import messaging.MessageReply;

import futures.Completer;
import futures.CompleterResolver;

import consumers.ValueSink;

import iostreams.ByteResult;
import iostreams.ByteSource;

import subtitles.EncodedSample;
import subtitles.SampleWriter;
import subtitles.TimedCues;

import app.analytics2.StubHandler;

import callbacks.Callback;

import app.notification.RescheduleFunction;

import lambdas.DispatchLambda;

import video.FrameReleaseTimer;

import checks.ParamCheckKt;

import nativecrash.LogSettings;
import nativecrash.LogSeverity;
import nativecrash.NativeCallback;
import nativecrash.NativeComponent;

import hub.ComponentHub;

import appcore.AppHandle;

import installations.InstallationsApi;

import analytics.AnalyticsApi;

import remoteconfig.ConfigApi;

import analyticsproxy.AnalyticsProxy;

import sessions.SessionEntry;
import sessions.SessionName;
import sessions.SessionRegistry;

import inapp.Holder;

import breadcrumbs.CrashlyticsHandle;
import breadcrumbs.EventLogger;

import executors.OrderedExecutor;

import factories.DefaultFactory;

import clock.TimeSource;

import settingsjson.SettingsParser;

import spi.ReportBuilder;
import spi.SettingsCall;

import text.TextUtil;

import strings.TextJoin;

import settings.CacheBehavior;
import settings.CachedSettings;
import settings.SettingsController;
import settings.SettingsRequest;

import actions.DeferredAction;

import workers.MarkerFile;
import workers.TraceTrimmer;
import workers.WorkerQueue;

import logs.HandledCallback;
import logs.LogFileManager;

import trimming.TrimStrategy;

import background.BackgroundJob;

import analyticsevents.EventCollector;
import analyticsevents.EventTime;

import clocks.CollectorClock;

import keyevents.KeyEventResponder;

import presence.CameraPresenceSource;

import scopes.Scope;

public final class DispatchAdapter implements MapFunction, StreamFunction, IterationListener, MessageReply, CompleterResolver, FrameListener, ValueSink, InstanceFactory, EventConsumer {
   /**
    * Chooses the branch in apply, accept and attachCompleter; values not matched there fall
    * through to each switch's default.
    */
   public final int kind;
   /**
    * Cast on every call to the type the invoked callback expects; a mismatched delegate throws
    * ClassCastException at that cast.
    */
   public final Object delegate;

   public DispatchAdapter(Object delegate, int kind) {
      this.kind = kind;
      this.delegate = delegate;
   }

   /**
    * Fixes kind at 4; the second argument is not stored.
    */
   public DispatchAdapter(EventCollector settings_view, CollectorClock settings_client) {
      this.kind = 4;
      this.delegate = settings_view;
   }

   @Override
   public Object open(ByteSource source) {
      // The source is ignored; the delegate itself is the result.
      return (ByteResult) this.delegate;
   }

   @Override
   public Object apply(Object obj) {
      switch (this.kind) {
         case 0:
            return NotificationInitializer.e((RescheduleFunction) this.delegate, obj);
         case 1:
            return NotificationInitializer.d((LifecycleSource) this.delegate, obj);
         // Any kind other than 0 or 1 lands here, so the delegate must then be a DispatchLambda.
         default:
            return NotificationInitializer.f((DispatchLambda) this.delegate, obj);
      }
   }

   @Override
   public void accept(Object obj) {
      switch (this.kind) {
         // Serializes the cues with their duration into bytes stamped with the start time. The
         // sample is always queued, but it is written right away only when no seek time is set or
         // the cues end at or after it. With seekTimeUs at 5,000,000, cues ending at 4,000,000 are
         // only queued, while cues ending at 6,000,000 are also written.
         case 10:
            SampleWriter audio_dispatcher = (SampleWriter) this.delegate;
            TimedCues audio_event = (TimedCues) obj;
            long timestamp = audio_event.startTimeUs;

            CueList format = audio_event.cues;
            byte[] bytes = StubHandler.serializeBundles(audio_event.durationUs, format);

            EncodedSample frame = new EncodedSample(timestamp, bytes);
            audio_dispatcher.samples.add(frame);

            long end_frame_time = audio_dispatcher.seekTimeUs;
            long frame_time = audio_event.endTimeUs;
            // -9223372036854775807L marks an unset time: every sample is written then
            if(end_frame_time == -9223372036854775807L || frame_time >= end_frame_time) {
               audio_dispatcher.write(frame);
            }
           return;
         case 11:
            ((CueHandler)this.delegate).handle((TimedCues) obj);
            return;
         // Kinds other than 10 and 11 pass the value straight to a Callback.
         default:
            ((Callback) this.delegate).invoke(obj);
      }
   }

   /**
    * Derives the vsync period in nanoseconds from the display refresh rate and puts the offset at
    * 80% of it. At 60 Hz, 1e9 / 60 truncates to 16,666,666 ns, and the offset becomes 16,666,666 *
    * 80 / 100 = 13,333,332 ns.
    */
   public void setDisplay(Display display) {
      FrameReleaseTimer camera_settings  = (FrameReleaseTimer) this.delegate;
      if(display != null) {
         long display_period = (long)(1E09 / display.getRefreshRate());
         camera_settings.vsyncPeriodNs = display_period;
         camera_settings.vsyncOffsetNs = display_period * 80L / 100L;
      } else {
         // Without a display, both values fall back to the unset-time marker.
         camera_settings.vsyncPeriodNs = -9223372036854775807L;
         camera_settings.vsyncOffsetNs = -9223372036854775807L;
      }
   }

   @Override
   public void onFrameAvailable(FrameSource image_reader) {
      CameraPipe camera = (CameraPipe) this.delegate;
      ParamCheckKt.checkParameter(image_reader, "reader");
      try {
         // Takes only the newest image, so older pending frames are skipped; a null result adds
         // nothing to the queue.
         CameraImage image = image_reader.acquireLatestImage();
         if(image != null) {
             camera.imageQueue.offer(image);
         }
      } catch (IllegalStateException e) {
         // An IllegalStateException from the reader is logged and the frame dropped, so the
         // callback returns normally.
         Logger2.log(6, "CXCP");
      }
   }

   @Override
   public Object create(ComponentSource source) {
      CrashlyticsRegistrar registrar = (CrashlyticsRegistrar) this.delegate;
      int SDK_INT = CrashlyticsRegistrar.c;
      LogSeverity severity = LogSeverity.ASSERT;
      int level = LogSettings.level;
      ParamCheckKt.checkParameter(severity, "<set-?>");
      System.currentTimeMillis();
      // The source must be a ComponentHub. Native, analytics and remote-config components are
      // taken as deferred providers so they can arrive later.
      ComponentHub container = (ComponentHub) source;
      AppHandle firebaseApp = (AppHandle) container.get(AppHandle.class);
      InstallationsApi installations = (InstallationsApi) container.get(InstallationsApi.class);
      DeferredProvider nativeProvider = container.deferred(NativeComponent.class);
      DeferredProvider analyticsProvider = container.deferred(AnalyticsApi.class);
      DeferredProvider configProvider = container.deferred(ConfigApi.class);
      ExecutorService blocking_thread = (ExecutorService) container.resolve(registrar.a);
      ExecutorService main_thread = (ExecutorService) container.resolve(registrar.b);
      // ensureAlive is called before each read of the app's context or options.
      firebaseApp.ensureAlive();
      Context app_context = firebaseApp.context;
      String package_name = app_context.getPackageName();
      ComponentHub fileStore = new ComponentHub(app_context);
      PublishStatus arbiter = new PublishStatus(firebaseApp);
      IdManager idManager = new IdManager(app_context, package_name, installations, arbiter);
      NativeComponent nativeComponent = new NativeComponent(nativeProvider);
      AnalyticsProxy analyticsProxy = new AnalyticsProxy(analyticsProvider);
      ExecutorService exceptionExecutor = ResourceUtils.newExecutor("Crashlytics Exception Handler");
      SessionSubscriber subscriber = new SessionSubscriber(arbiter, fileStore);
      SessionRegistry registry = SessionRegistry.INSTANCE;
      SessionName sessionName = SessionName.CRASHLYTICS;
      SessionRegistry registry2 = SessionRegistry.INSTANCE;
      SessionEntry entry = SessionRegistry.entryFor(sessionName);
      // Only the first subscriber for the CRASHLYTICS session name is kept. When one is already
      // set, this new subscriber is not registered and the ready future is left as is. Otherwise,
      // completing ready with null releases anything waiting for registration.
      if (entry.subscriber != null) {
         Objects.toString(sessionName);
      } else {
         entry.subscriber = subscriber;
         Objects.toString(sessionName);
         entry.ready.complete(null);
      }
      Holder remoteConfig = new Holder(configProvider, 2);
      EventLogger breadcrumbLogger = new EventLogger(analyticsProxy);
      // Breadcrumb and analytics event loggers are separate objects over the same analytics proxy.
      EventLogger analyticsLogger = new EventLogger(analyticsProxy);
      CrashlyticsCore core = new CrashlyticsCore(firebaseApp, idManager, nativeComponent, arbiter, breadcrumbLogger,
            analyticsLogger, fileStore, exceptionExecutor, subscriber, remoteConfig);
      ExecutorService commonExecutor = core.executor;
      firebaseApp.ensureAlive();
      String appId = firebaseApp.options.applicationId;
      // A resource ID of 0 means the resource is missing. The newer mapping-file resource is tried
      // first, then the older build-id name, and the value stays null when neither exists.
      int mappingId = ResourceUtils.resourceId(app_context, "com.google.firebase.crashlytics.mapping_file_id", "string");
      if (mappingId == 0) {
         mappingId = ResourceUtils.resourceId(app_context, "com.crashlytics.android.build_id", "string");
      }
      String mappingFileId = mappingId != 0 ? app_context.getResources().getString(mappingId) : null;
      ArrayList buildIds = new ArrayList<>();
      int libsId = ResourceUtils.resourceId(app_context, "com.google.firebase.crashlytics.build_ids_lib", "array");
      int archsId = ResourceUtils.resourceId(app_context, "com.google.firebase.crashlytics.build_ids_arch", "array");
      int idsId = ResourceUtils.resourceId(app_context, "com.google.firebase.crashlytics.build_ids_build_id", "array");
      // Build IDs come from three parallel string arrays, and entry i of each forms one
      // BuildIdInfo. All three must exist and have equal lengths, otherwise the list stays empty:
      // with 2 libraries, 2 architectures and 3 IDs, nothing is added.
      if (libsId != 0 && archsId != 0 && idsId != 0) {
         String[] libs = app_context.getResources().getStringArray(libsId);
         String[] archs = app_context.getResources().getStringArray(archsId);
         String[] ids = app_context.getResources().getStringArray(idsId);
         if (libs.length == ids.length && archs.length == ids.length) {
            for (int i = 0; i < ids.length; i++) {
               String lib = libs[i];
               String arch = archs[i];
               String id = ids[i];
               buildIds.add(new BuildIdInfo(lib, arch, id));
            }
         } else {
            String.format("Lengths did not match: %d %d %d", Integer.valueOf(libs.length),
                  Integer.valueOf(archs.length), Integer.valueOf(ids.length));
            Log.isLoggable("FirebaseCrashlytics", 3);
         }
      } else {
         String.format("Could not find resources: %d %d %d", Integer.valueOf(libsId), Integer.valueOf(archsId),
               Integer.valueOf(idsId));
         Log.isLoggable("FirebaseCrashlytics", 3);
      }
      Log.isLoggable("FirebaseCrashlytics", 3);
      for (BuildIdInfo info : (ArrayList<BuildIdInfo>) buildIds) {
         String library = info.library;
         Log.isLoggable("FirebaseCrashlytics", 3);
      }
      U1_2 versionInfo = new U1_2((Object) app_context, 2);
      CrashlyticsHandle handle = null;
      String versionCode;
      String versionName;
      AppData appData;
      // Version data comes from the app's own PackageInfo; a null versionName becomes "0.0".
      try {
         String appPackage = app_context.getPackageName();
         String installer = idManager.installerPackage();
         PackageInfo packageInfo = app_context.getPackageManager().getPackageInfo(appPackage, 0);
         versionCode = Long.toString(packageInfo.getLongVersionCode());
         String rawVersionName = packageInfo.versionName;
         versionName = rawVersionName == null ? "0.0" : rawVersionName;
         appData = new AppData(appId, mappingFileId, buildIds, installer, appPackage, versionCode, versionName, versionInfo);
      } catch (PackageManager.NameNotFoundException e) {
         // If the package cannot be found, create returns null instead of a handle.
         System.currentTimeMillis();
         return handle;
      }
      Log.isLoggable("FirebaseCrashlytics", 2);
      // Settings work, including the deferred fetch below, runs in order on this wrapper over the
      // first resolved executor.
      OrderedExecutor orderedExecutor = new OrderedExecutor(blocking_thread);
      DefaultFactory httpFactory = new DefaultFactory();
      String installerPackage = idManager.installerPackage();
      TimeSource timeSource = new TimeSource(5);
      SettingsParser parser = new SettingsParser(timeSource);
      Holder cacheStore = new Holder(fileStore);
      Locale locale = Locale.US;
      String settingsUrl = TextUtil.concat("https://firebase-settings.crashlytics.com/spi/v2/platforms/android/gmp/", appId, "/settings");
      SettingsCall spiCall = new SettingsCall(settingsUrl, httpFactory);
      String manufacturer = Build.MANUFACTURER;
      String unsafeChars = IdManager.UNSAFE_CHARS;
      // The model reads as manufacturer/model, with the characters matched by UNSAFE_CHARS removed
      // from both parts, as they are from incremental and release below.
      String deviceModel = TextJoin.join(manufacturer.replaceAll(unsafeChars, ""), "/", Build.MODEL.replaceAll(unsafeChars, ""));
      String incremental = Build.VERSION.INCREMENTAL.replaceAll(unsafeChars, "");
      String release = Build.VERSION.RELEASE.replaceAll(unsafeChars, "");
      int mappingId2 = ResourceUtils.resourceId(app_context, "com.google.firebase.crashlytics.mapping_file_id", "string");
      if (mappingId2 == 0) {
         mappingId2 = ResourceUtils.resourceId(app_context, "com.crashlytics.android.build_id", "string");
      }
      // The instance ID hashes the mapping-file ID, app ID, version name and version code. Nulls
      // are skipped, hyphens removed and text lowercased, then the parts are sorted and joined so
      // their order does not matter. With no mapping ID, app ID "A-B", name "1.0" and code "7",
      // the parts "ab", "1.0" and "7" sort to "1.0", "7", "ab", and "1.07ab" is hashed with SHA-1;
      // an empty join gives null.
      String[] idParts = {mappingId2 != 0 ? app_context.getResources().getString(mappingId2) : null, appId, versionName, versionCode};
      ArrayList parts = new ArrayList<>();
      for (int i = 0; i < 4; i++) {
         String part = idParts[i];
         if (part != null) {
            parts.add(part.replace("-", "").toLowerCase(Locale.US));
         }
      }
      Collections.sort(parts);
      StringBuilder builder = new StringBuilder();
      for (String part : (ArrayList<String>) parts) {
         builder.append(part);
      }
      String joined = builder.toString();
      String instanceId = joined.length() > 0 ? ResourceUtils.sha1(joined) : null;
      // A known installer package reports APP_STORE; no installer reports DEVELOPER.
      int installSource = (installerPackage != null ? InstallSource.APP_STORE : InstallSource.DEVELOPER).code();
      SettingsRequest request = new SettingsRequest(appId, deviceModel, incremental, release, idManager, instanceId, versionName, versionCode, installSource);
      SettingsController settings = new SettingsController();
      AtomicReference reference = new AtomicReference<>();
      settings.cachedSettings = reference;
      TaskSource pendingSource = new TaskSource();
      settings.pendingSettings = new AtomicReference<>(pendingSource);
      settings.context = app_context;
      settings.request = request;
      settings.timeSource = timeSource;
      settings.parser = parser;
      settings.cacheStore = cacheStore;
      settings.spiCall = spiCall;
      settings.arbiter = arbiter;
      // The cached reference holds default settings until a load replaces them.
      reference.set(DefaultFactory.loadDefaults(timeSource));
      CacheBehavior useCache = CacheBehavior.USE_CACHE;
      AtomicReference pending = (AtomicReference) settings.pendingSettings;
      AtomicReference cached = (AtomicReference) settings.cachedSettings;
      CachedSettings loaded;
      Task loadTask;
      // cached settings are used as is only while the stored instance id still matches
      if (((Context) settings.context).getSharedPreferences("com.google.firebase.crashlytics", 0)
            .getString("existing_instance_identifier", "").equals((String) ((SettingsRequest) settings.request).instanceId)
            && (loaded = settings.load(useCache)) != null) {
         cached.set(loaded);
         ((TaskSource) pending.get()).complete(loaded);
         loadTask = TaskFactory.completed(null);
      } else {
         // When the stored instance ID differs or no usable cache exists, a cache read that
         // ignores expiry serves as an interim value, and a fresh fetch is chained after the
         // data-collection and send tasks.
         CachedSettings expired = settings.load(CacheBehavior.IGNORE_CACHE_EXPIRATION);
         if (expired != null) {
            cached.set(expired);
            ((TaskSource) pending.get()).complete(expired);
         }
         PublishStatus status = (PublishStatus) settings.arbiter;
         Task dataCollectionTask = ((TaskSource) status.dataCollectionSource).task;
         Task sendTask;
         // The send task is read under the status lock; the data-collection task is read without
         // it.
         synchronized (status.lock) {
            sendTask = ((TaskSource) status.sendSource).task;
         }
         ExecutorService sharedExecutor = TaskUtils.EXECUTOR;
         TaskSource combined = new TaskSource();
         // One forwarder is attached to both tasks and feeds the combined source, whose task gates
         // the DeferredAction on the settings controller.
         TaskForwarder forwarder = new TaskForwarder(0, combined);
         dataCollectionTask.addListener(orderedExecutor, forwarder);
         sendTask.addListener(orderedExecutor, forwarder);
         loadTask = combined.task.then(orderedExecutor, new DeferredAction(settings, 13));
      }
      loadTask.addListener(orderedExecutor, new NoOpListener(10));
      WorkerQueue worker = core.worker;
      ComponentHub coreFileStore = core.fileStore;
      Context coreContext = core.context;
      // RequireBuildId is read first as a bool resource, then as a string parsed by
      // Boolean.parseBoolean, so only "true" in any case gives true. With no context, no
      // resources, or neither resource, it defaults to true.
      boolean requireBuildId;
      if (coreContext != null) {
         Resources resources = coreContext.getResources();
         if (resources != null) {
            int boolId = ResourceUtils.resourceId(coreContext, "com.crashlytics.RequireBuildId", "bool");
            if (boolId > 0) {
               requireBuildId = resources.getBoolean(boolId);
            } else {
               int stringId = ResourceUtils.resourceId(coreContext, "com.crashlytics.RequireBuildId", "string");
               if (stringId > 0) {
                  requireBuildId = Boolean.parseBoolean(coreContext.getString(stringId));
               } else {
                  requireBuildId = true;
               }
            }
         } else {
            requireBuildId = true;
         }
      } else {
         requireBuildId = true;
      }
      String buildId = (String) appData.buildId;
      // When the check is required, an empty or null build ID aborts create with this exception.
      // It is thrown before the try below, so it reaches the caller.
      if (!requireBuildId) {
         Log.isLoggable("FirebaseCrashlytics", 2);
      } else if (TextUtils.isEmpty(buildId)) {
         throw new IllegalStateException("The Crashlytics build ID is missing. This occurs when the Crashlytics Gradle plugin is missing from your app's build configuration. Please review the Firebase Crashlytics onboarding instructions at https://firebase.google.com/docs/crashlytics/get-started?platform=android#add-plugin");
      }
      String sessionId = new SessionIdGenerator().id;
      // Two labeled blocks decide how startup ends. Breaking out of finishInBackground schedules
      // the finish task below, while reaching break setup, after a synchronous run or a failure,
      // skips it.
      setup: {
         finishInBackground: {
            try {
               core.crashMarker = new MarkerFile("crash_marker", 5, coreFileStore);
               core.initializationMarker = new MarkerFile("initialization_marker", 5, coreFileStore);
               ComponentHub sessionData = new ComponentHub(sessionId, coreFileStore, worker);
               LogFileManager logFileManager = new LogFileManager(coreFileStore);
               TrimStrategy[] strategies = {new DefaultFactory()};
               TraceTrimmer trimmer = new TraceTrimmer(strategies);
               ((DeferredProvider) core.remoteConfig.value).whenAvailable(new NativeCallback(0));
               ReportBuilder reportBuilder = ReportBuilder.create(core.context, core.idManager, core.fileStore, appData,
                     logFileManager, sessionData, trimmer, settings, core.counter, core.subscriber);
               Context controllerContext = core.context;
               WorkerQueue controllerWorker = core.worker;
               IdManager controllerIds = core.idManager;
               PublishStatus controllerArbiter = core.arbiter;
               ComponentHub controllerStore = core.fileStore;
               MarkerFile crashMarker = core.crashMarker;
               NativeComponent controllerNative = core.nativeComponent;
               EventLogger controllerLogger = core.breadcrumbLogger;
               SessionSubscriber controllerSubscriber = core.subscriber;
               core.controller = new CrashController(controllerContext, controllerWorker, controllerIds, controllerArbiter,
                     controllerStore, crashMarker, appData, sessionData, logFileManager, reportBuilder, controllerNative,
                     controllerLogger, controllerSubscriber);
               MarkerFile initializationMarker = core.initializationMarker;
               ComponentHub markerStore = (ComponentHub) initializationMarker.store;
               String markerName = (String) initializationMarker.name;
               File directory = (File) markerStore.directory;
               // a marker left from an earlier start means that start did not finish
               boolean exists = new File(directory, markerName).exists();
               // The crash check runs on the worker queue and is awaited here; any failure while
               // waiting counts as no previous crash.
               Task crashCheck = worker.submit(new CoreCallable(core, 1));
               awaitCrashCheck: {
                  Boolean crashed;
                  try {
                     crashed = (Boolean) TaskUtils.await(crashCheck);
                  } catch (Exception e) {
                     core.previousCrash = false;
                     break awaitCrashCheck;
                  }
                  core.previousCrash = Boolean.TRUE.equals(crashed);
               }
               CrashController controller = core.controller;
               // The previous default handler is read first and passed into the new CrashHandler,
               // which is then installed process-wide and kept on the controller.
               Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
               controller.settingsProvider = settings;
               // A CoreTask carrying this session ID is queued on the controller's worker.
               controller.worker.submit(new CoreTask(controller, 1, sessionId));
               DeferredAction crashAction = new DeferredAction(controller, 4);
               NativeComponent handlerNative = controller.nativeComponent;
               Thread.setDefaultUncaughtExceptionHandler(controller.handler = new CrashHandler(crashAction, settings,
                     defaultUncaughtExceptionHandler, handlerNative));
               // Without a leftover initialization marker, startup finishes in the background.
               if (!exists) {
                  break finishInBackground;
               }
               // 0 is PackageManager.PERMISSION_GRANTED. When the network state can be read and no
               // network is connected or connecting, the finish also moves to the background;
               // without the permission, the synchronous path is taken.
               if (coreContext.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0) {
                  NetworkInfo activeNetworkInfo = ((ConnectivityManager) coreContext.getSystemService("connectivity"))
                        .getActiveNetworkInfo();
                  if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
                     break finishInBackground;
                  }
               }
               Log.isLoggable("FirebaseCrashlytics", 3);
               // The foreground run waits at most three seconds. An interrupt, failure or timeout
               // only ends the wait; it does not cancel the job.
               Future<?> future = commonExecutor.submit(new BackgroundJob(1, core, settings, false));
               Log.isLoggable("FirebaseCrashlytics", 3);
               try {
                  future.get(3L, TimeUnit.SECONDS);
               } catch (InterruptedException | ExecutionException | TimeoutException e) {
                  // a failed or timed out wait is not an error here
               }
            } catch (Exception e) {
               // Any exception during setup leaves the core without a controller, yet the handle
               // below is still created and returned.
               core.controller = null;
            }
            break setup;
         }
         Executor executor = commonExecutor;
         Log.isLoggable("FirebaseCrashlytics", 3);
         // The finish task is wrapped with its executor and a new task source and run on the
         // core's executor; its result is not awaited here.
         CoreTask finishTask = new CoreTask(core, 2, settings);
         ExecutorService sharedExecutor = TaskUtils.EXECUTOR;
         TaskSource finishSource = new TaskSource();
         executor.execute(new TaskRunnable(finishTask, executor, finishSource, 2));
      }
      handle = new CrashlyticsHandle(core);
      System.currentTimeMillis();
      return handle;
   }

   @Override
   public void iterationFinished(Object listener, EventFlags eventFlags) {
      SparseBooleanArray flags = eventFlags.flags;
      EventCollector collector = (EventCollector) this.delegate;
      // A non-null listener is rejected with ClassCastException.
      if (listener != null) {
         throw new ClassCastException();
      }
      SparseArray eventTimes = collector.eventTimes;
      SparseArray selected = new SparseArray<>(flags.size());
      // Pairs each flagged event ID, in flag order, with the EventTime recorded for it; IDs
      // without a record map to null.
      for (int i = 0; i < flags.size(); i++) {
         int eventId = eventFlags.get(i);
         EventTime eventTime = (EventTime) eventTimes.get(eventId);
         selected.append(eventId, eventTime);
      }
      throw null;
   }

   @Override
   public void reply(Object reply) {
      KeyEventResponder responder = (KeyEventResponder) this.delegate;
      // handled stays false for a null reply, or when reading the "handled" key throws
      // JSONException, and the callback is then told false.
      boolean handled = false;
      if (reply != null) {
         try {
            handled = ((JSONObject) reply).getBoolean("handled");
         } catch (JSONException e) {
            e.toString();
         }
      }
      ((HandledCallback) responder.callback).onHandled(handled);
   }

   @Override
   public Object attachCompleter(Completer completer) {
      // Kind 7 relays the job's completion to the completer and returns a fixed label. Any other
      // kind launches a FetchDataBlock in the presence source's scope with that completer.
      switch (this.kind) {
         case 7:
            ((Job) this.delegate).onCompletion(new CompletionRelay(completer, 17));
            return "Job.asListenableFuture";
         default:
            CameraPresenceSource presenceSource = (CameraPresenceSource) this.delegate;
            Launcher.launch((Scope) presenceSource.scope, null, new FetchDataBlock(presenceSource, completer, null), 3);
            return "FetchData for PipeCameraPresence0";
      }
   }
}
