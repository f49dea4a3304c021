/*
 * Bundles many unrelated callbacks and helpers into one class. Each constructor picks a role by
 * setting __metrix_dispatch_id and fills the two untyped slots, badMethodCache and
 * __metrix_dispatch_name, with that role's objects. Methods cast those slots to the types their
 * role expects, and invokeSuspend, onEvent, onError and get also switch on the id. So a method
 * must only be called on an instance built for a matching role, or a cast fails. The roles cover
 * recorder encoder setup, trigger URI registration, preference lookup, motion-event buffering,
 * constructor registration, status publishing, method-channel dispatch and inset handling.
 */
package app.internal

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.MediaFormat
import android.os.Handler
import android.util.Log
import android.util.LongSparseArray
import android.view.MotionEvent
import android.view.Surface
import common.Checks
import common.Logger
import common.Schedulers
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.HashMap
import java.util.Objects
import java.util.PriorityQueue
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext

/**
 * An override is only meaningful for the roles whose constructor stored the objects that override
 * casts.
 */
class ServiceAdapter : futures.ResultCallback, flow.Source, inject.InstanceProvider, concurrent.ValueSupplier,
    media.SetupListener, timing.TimeRange, status.TaskOperation, messages.BinaryHandler {

    // Selects which of the roles below this instance serves.
    @JvmField
    val __metrix_dispatch_id: Int

    /**
     * First payload slot. Its type depends on the constructor, for example SharedPreferences for
     * id 11, a LongSparseArray for id 6 or a copied constructor map for id 3.
     */
    @JvmField
    var badMethodCache: Any? = null

    /**
     * Second payload slot, read alongside badMethodCache. It stays null for ids 14 and 15.
     */
    @JvmField
    var __metrix_dispatch_name: Any? = null

    /**
     * Generic form: the caller supplies the id, missingName fills badMethodCache and missingId
     * fills __metrix_dispatch_name. flag is not read.
     */
    constructor(
        value: Int,
        missingName: Any?,
        missingId: Any?,
        flag: Boolean,
    ) {
        this.__metrix_dispatch_id = value
        this.badMethodCache = missingName
        this.__metrix_dispatch_name = missingId
    }

    /**
     * Takes its values in the opposite order to the four-argument form: receiver goes to
     * __metrix_dispatch_name and name to badMethodCache. Swapping them changes which slot each
     * method casts.
     */
    constructor(receiver: Any?, value: Int, name: Any?) {
        this.__metrix_dispatch_id = value
        this.__metrix_dispatch_name = receiver
        this.badMethodCache = name
    }

    /**
     * Id 0: wraps the settings together with a new SetupRecord. Constructing this instance also
     * runs logging initialization.
     */
    constructor(
        input: Settings,
    ) {
        this.__metrix_dispatch_id = 0
        this.badMethodCache = input
        this.__metrix_dispatch_name = holder.SetupRecord(2)
        LoggingBootstrap.initialize()
    }

    /**
     * Id 1: get() then reads the long stored in storage under key.
     */
    constructor(
        storage: ir.dorravo.internal.MetrixStorage,
        key: String,
    ) {
        this.__metrix_dispatch_id = 1
        this.__metrix_dispatch_name = storage
        this.badMethodCache = key
    }

    /**
     * Id 11, used by readValue. The package-specific preferences file goes in badMethodCache and
     * is consulted first, with the shared file as the fallback. Mode 0 is Context.MODE_PRIVATE.
     */
    constructor(
        uri: Context,
        packageName: String,
    ) {
        val context = uri
        val authPassword = packageName
        this.__metrix_dispatch_id = 11
        this.badMethodCache = context.getSharedPreferences(
            "FlutterSecureStorageConfiguration:$authPassword",
            0
        )
        this.__metrix_dispatch_name = context.getSharedPreferences(
            "FlutterSecureStorageConfiguration",
            0
        )
    }

    /**
     * Id 7: keeps the component together with a fresh ActionTask.
     */
    constructor(
        presenter: inject.Component,
    ) {
        this.__metrix_dispatch_id = 7
        val task = tasks.ActionTask()
        this.badMethodCache = presenter
        this.__metrix_dispatch_name = task
    }

    /**
     * The caller chooses the id. Id 6 prepares the event store and timestamp queue used by
     * consumeEvent, id 13 the live data and future used by addObserver, and any other value two
     * empty hash maps.
     */
    constructor(
        value: Int,
    ) {
        val i = value
        this.__metrix_dispatch_id = i
        when (i) {
            6 -> {
                this.badMethodCache = LongSparseArray<Any>()
                this.__metrix_dispatch_name = PriorityQueue<Any>()
            }

            13 -> {
                this.badMethodCache = androidx.lifecycle.MutableLiveData<Any?>()
                this.__metrix_dispatch_name = settable.ResultFuture()
                // Runs only after both slots are set, because addObserver casts both. Observers
                // start from the RUNNING state.
                addObserver(status.TaskOperation.RUNNING)
            }

            else -> {
                val map = HashMap<Any, Any>()
                this.badMethodCache = map
                this.__metrix_dispatch_name = HashMap<Any, Any>()
            }
        }
    }

    /**
     * Id 3: copies both maps, so registerConstructor adds entries to this instance's copy and not
     * to the maps held by fp.
     */
    constructor(
        fp: keys.RegistryState,
    ) {
        this.__metrix_dispatch_id = 3
        this.badMethodCache = HashMap(fp.constructorMap)
        this.__metrix_dispatch_name = HashMap(fp.secondaryMap)
    }

    /**
     * Id 14: registers a localization method channel with a JSON codec and keeps the channel in
     * badMethodCache.
     */
    constructor(
        preferenceLevels: engine.Messenger,
    ) {
        this.__metrix_dispatch_id = 14
        val handler = handlers.LocalizationHandler(this, 28)
        val channel =
            messages.CallChannel(
                preferenceLevels,
                "flutter/localization",
                messages.JsonCallCodec.INSTANCE,
                null
            )
        this.badMethodCache = channel
        channel.setHandler(handler)
    }

    /**
     * Id 15: keeps the package manager for the handler. The channel is not stored in either slot.
     */
    constructor(
        registrar: engine.Messenger,
        pm: PackageManager,
    ) {
        this.__metrix_dispatch_id = 15
        val handler = handlers.ProcessTextHandler(this, 26)
        this.badMethodCache = pm
        val channel =
            messages.CallChannel(
                registrar,
                "flutter/processtext",
                messages.DefaultCallCodec.INSTANCE,
                null
            )
        channel.setHandler(handler)
    }

    constructor(
        mode: layout.PaddedView,
    ) {
        // Id 12: holds the view that setBounds adjusts.
        this.__metrix_dispatch_id = 12
        this.__metrix_dispatch_name = mode
    }

    /**
     * For id 4, the action runs first against a collector checked against the current coroutine
     * context. That collector's intercepted state is released even if the action throws, and then
     * the second source emits straight into the original collector. Any other id collects the
     * shared source through a ForwardingCollector bound to the stored target.
     */
    override suspend fun invokeSuspend(collector: flow.Collector) {
        when (this.__metrix_dispatch_id) {
            4 -> {
                val action = this.badMethodCache as work.CollectAction
                val checked = flowimpl.CheckedCollector(collector, coroutineContext)
                try {
                    action.run(checked)
                } finally {
                    checked.releaseIntercepted()
                }
                (this.__metrix_dispatch_name as flow.Source).invokeSuspend(collector)
            }

            else -> {
                (this.badMethodCache as streams.SharedSource).invokeSuspend(
                    collectors.ForwardingCollector(
                        collector,
                        4,
                        this.__metrix_dispatch_name as model.Target
                    )
                )
            }
        }
    }

    override fun getStartTime(): Long {
        // Reads the start time from the stored time source and passes it through the mapper. The
        // mapper's result must be a Long, or the cast fails.
        return (badMethodCache as functions.Mapper).transform((__metrix_dispatch_name as measurement.TimeSource).startTime()) as Long
    }

    /**
     * Success callback: id 2 handles a finished encoder setup for the recorder, and every other id
     * a completed trigger URI registration.
     */
    override fun onEvent(o1: Any?) {
        when (__metrix_dispatch_id) {
            2 -> {
                val setup = o1 as media.EncoderSetup?
                Objects.toString(setup)
                Logger.log(3, "Recorder")
                // A null setup is only logged, since every recorder change below needs a non-null
                // one.
                if (setup != null) {
                    // Preconditions: the setup reported here is the recorder's active one, and no
                    // video encoder has been installed yet.
                    Checks.checkState(
                        null,
                        (__metrix_dispatch_name as recording.SetupCallback).recorder.activeSetup === badMethodCache as holder.SetupRecord
                    )
                    Checks.checkState(
                        null,
                        (__metrix_dispatch_name as recording.SetupCallback).recorder.videoEncoder == null
                    )
                    val target = (__metrix_dispatch_name as recording.SetupCallback).recorder
                    val record = badMethodCache as holder.SetupRecord
                    val encoder = record.encoder as media.EncoderSession
                    // Installs the encoder, then copies its input configuration into the output
                    // config before the surface is chosen.
                    target.videoEncoder = encoder
                    target.outputConfig.update((encoder.input as media.EncoderInput).configuration())
                    val format: MediaFormat = target.videoEncoder.mediaFormat
                    if (format.containsKey("bitrate")) {
                        format.getInteger("bitrate")
                    }
                    // Only a READY surface is handed on. In any other state the recorder's current
                    // surface is set to null.
                    val surface: Surface?
                    if (record.surfaceState as recording.SurfaceState != recording.SurfaceState.READY) {
                        surface = null
                    } else {
                        surface = record.surface as Surface?
                    }
                    target.currentSurface = surface
                    target.onSurfaceChanged(surface)
                    val future = futures.FutureUtils.detached(record.releaseFuture as concurrent.PendingResult)
                    // Error code used when a pending recording has to be finalized below.
                    var errorCode = 4
                    // The callback runs on the recorder's sequential executor once the detached
                    // release future completes.
                    futures.FutureUtils.addCallback(future, tasks.ActionTask(target, 4, record), target.sequentialExecutor)
                    val current = (__metrix_dispatch_name as recording.SetupCallback).recorder
                    var pendingStart: recording.RecordingRecord? = null
                    var finalizeRecord: recording.RecordingRecord? = null
                    var paused = false
                    var startActive = false
                    // Decisions are made under the recorder lock and kept in locals. Starting or
                    // finalizing happens after the lock is released.
                    synchronized(current.lock) {
                        val ordinal = current.state.ordinal
                        // Branches on the state's ordinal, so the branches depend on the
                        // declaration order of the state enum.
                        when (ordinal) {
                            0 -> {
                                current.setState(recording.RecorderState.IDLING)
                                errorCode = 0
                            }

                            1, 2 -> {
                                paused = ordinal == 2
                                if (current.setupTask != null) {
                                    errorCode = 0
                                } else if (current.sourceState == recording.SourceState.INACTIVE) {
                                    // Only this path keeps errorCode at 4: with no setup task and
                                    // an inactive source, the pending recording is detached here
                                    // and finalized with that code after the lock.
                                    finalizeRecord = current.pendingRecording
                                    current.pendingRecording = null
                                    current.resetPending()
                                    val trackedStates = recording.VideoRecorder.TRACKED_STATES
                                } else {
                                    // Otherwise the pending recording is activated now and started
                                    // after the lock.
                                    pendingStart = current.activatePending(current.state)
                                    errorCode = 0
                                }
                            }

                            3, 7 -> throw AssertionError(
                                "Incorrectly invoke onConfigured() in state " + current.state
                            )

                            // These in-progress states are accepted only for a persistent
                            // recording, which is then resumed. Ordinal 5 resumes it paused.
                            4, 5 -> {
                                paused = ordinal == 5
                                Checks.checkState(
                                    "Unexpectedly invoke onConfigured() when there's a non-persistent in-progress recording",
                                    current.isPersistentRecording()
                                )
                                startActive = true
                                errorCode = 0
                            }

                            6 -> throw AssertionError(
                                "Unexpectedly invoke onConfigured() in a STOPPING state when it's not waiting for a new surface."
                            )

                            8 -> {
                                Logger.warn("Recorder")
                                errorCode = 0
                            }

                            else -> errorCode = 0
                        }
                    }
                    // Each state branch sets at most one of these three, so one follow-up action
                    // runs or none does.
                    if (startActive) {
                        current.startActive(current.activeRecording, true)
                        current.videoEncoder.startEncoding()
                        // A status event deferred earlier is posted once with the current stats.
                        // The flag is then cleared so the event is not sent twice.
                        if (current.deferredEvent) {
                            val active = current.activeRecording
                            val options = active.options
                            val stats = current.currentStats()
                            active.postEvent(recording.StatusEvent(options, stats), true)
                            current.deferredEvent = false
                        }
                        // Encoding always starts first and is paused right away when the recorder
                        // was in the paused in-progress state.
                        if (paused) {
                            current.videoEncoder.pauseEncoding()
                        }
                    } else if (pendingStart != null) {
                        current.startPending(pendingStart!!, paused)
                    } else if (finalizeRecord != null) {
                        current.finalizeRecording(finalizeRecord!!, errorCode)
                    }
                }
            }

            else -> {
                // With registration enabled, the trigger's count-to-timestamp entry is saved, the
                // in-progress flag is cleared and backoff is reset to 1 before the next trigger is
                // processed. With it disabled, only the flag is cleared and processing moves on,
                // with nothing saved.
                val trigger = badMethodCache as measurement.TriggerUri
                val uri = trigger.uri
                val registrar = __metrix_dispatch_name as measurement.TriggerRegistrar
                registrar.checkOnWorker()
                if ((registrar.host as measurement.MeasurementHost).config.isEnabled(null, measurement.Flags.TRIGGER_REGISTRATION)) {
                    val stored = registrar.storage().triggerSources()
                    stored.put(trigger.count, trigger.timestamp)
                    registrar.storage().saveTriggerSources(stored)
                    registrar.registrationInProgress = false
                    registrar.backoffSeconds = 1
                    registrar.log().verbose.logValue(uri, "Successfully registered trigger URI")
                    registrar.processNextTrigger()
                } else {
                    registrar.registrationInProgress = false
                    registrar.processNextTrigger()
                    registrar.log().verbose.logValue(uri, "registerTriggerAsync ran. uri")
                }
            }
        }
    }

    override fun getEndTime(): Long {
        // Same as getStartTime, but for the end time.
        return (badMethodCache as functions.Mapper).transform((__metrix_dispatch_name as measurement.TimeSource).endTime()) as Long
    }

    fun notifyListeners(viewportMetrics: display.MetricsSnapshot) {
        synchronized(viewportMetrics) { }
        // With no stored handler, the notification is dropped. Otherwise it runs later on the
        // handler's thread.
        val handler = badMethodCache as Handler?
        if (handler != null) {
            handler.post(media.PostedTask(this, 18, viewportMetrics))
        }
    }

    override fun handleMessage(
        message: ByteBuffer,
        reply: messaging.Reply,
    ) {
        // Decodes with the stored channel's codec. A RuntimeException thrown by the call handler
        // goes back to the caller as an encoded error with its message and stack trace, while
        // other throwables propagate.
        val messageHandler = (__metrix_dispatch_name as messages.CallChannel).codec
        val call = messageHandler.decodeCall(message)
        try {
            (badMethodCache as messages.CallHandler).onMethodCall(call, platform.ChannelResult(this, 1, reply))
        } catch (e: RuntimeException) {
            reply.send(
                messageHandler.encodeError(
                    e.message,
                    Log.getStackTraceString(e)
                )
            )
        }
    }

    /**
     * Checks the package-specific preferences first, then the shared ones. A key present in both
     * returns the package-specific value, and a key in neither returns null.
     */
    fun readValue(key: String): String? {
        val v1 = (badMethodCache as SharedPreferences).getString(key, null)
        if (v1 != null) {
            return v1
        }

        val v2 = (__metrix_dispatch_name as SharedPreferences).getString(key, null);
        if (v2 != null) {
            return v2
        }

        return null;
    }

    /**
     * Every state is posted to the live data, which delivers on the main thread and may merge
     * rapid posts into the last one. A success completes the future with the state, a failure
     * fails it with its error, and any other state only reaches the live data.
     */
    fun addObserver(sessionManager: common.OperationState) {
        val k3 = __metrix_dispatch_name as settable.ResultFuture;
        (badMethodCache as androidx.lifecycle.MutableLiveData<Any?>).postValue(sessionManager)
        if (sessionManager is status.SuccessState) {
            k3.complete(sessionManager)
            return
        }

        if (sessionManager is status.FailureState) {
            k3.fail(sessionManager.error)
        }
    }

    /**
     * Id 1 returns the stored long for the key. Any other id builds a new delivery runtime on
     * every call, taking the scheduler from the first provider and passing the second provider
     * itself.
     */
    override fun get(): Any? {
        return when (__metrix_dispatch_id) {
            1 -> (__metrix_dispatch_name as ir.dorravo.internal.MetrixStorage).getLong(badMethodCache as String)
            else -> {
                transport.DeliveryRuntime(
                    measurement.ClockSource(22),
                    measurement.TimeSource(21),
                    transport.DeliveryPolicy.DEFAULT,
                    (badMethodCache as providers.ValueProvider).get() as transport.Scheduler,
                    __metrix_dispatch_name as providers.ValueProvider
                )
            }
        }
    }

    /**
     * The queue yields timestamps smallest first, so every buffered event older than the requested
     * one is dropped from both structures. Example: with 3, 5 and 8 queued, id 5 drops 3, removes
     * 5 and returns its event, leaving 8. An id with no stored event returns null.
     */
    fun consumeEvent(event: touch.MotionEventKey): MotionEvent? {
        val timestamp = event.id;
        val events = badMethodCache as LongSparseArray<MotionEvent?>;
        val keys = __metrix_dispatch_name as PriorityQueue<Long?>;


        // Discard any pending event before this one - it was never handled
        while (!keys.isEmpty() && (keys.peek()!! < timestamp)) {
            val time = keys.poll();
            events.remove(time!!);
        }

        // Clean up this event, and return it
        if (!keys.isEmpty() && keys.peek() == timestamp) {
            keys.poll();
        }
        val e = events.get(timestamp);
        events.remove(timestamp);
        return e;
    }

    /**
     * Entries are keyed by source and target type. Registering an equal entry again does nothing,
     * and a different entry under an existing key throws GeneralSecurityException. A null entry
     * throws NullPointerException before any lookup.
     */
    @Throws(GeneralSecurityException::class)
    fun registerConstructor(parser: keys.ConstructorEntry?) {
        val typeUrlToConstructor = badMethodCache as HashMap<Any?, Any?>
        if (parser == null) {
            throw NullPointerException("primitive constructor must be non-null")
        }
        val id = keys.ConstructorKey(parser.sourceType, parser.targetType)

        if (typeUrlToConstructor.containsKey(id)) {
            val existingRegistration = typeUrlToConstructor.get(id) as keys.ConstructorEntry;
            if (existingRegistration != parser || parser != existingRegistration) {
                throw GeneralSecurityException(
                        "Attempt to register non-equal PrimitiveConstructor object for already existing object of type: "
                                + id);
            }
            return
        }
        typeUrlToConstructor.put(id, parser)
    }

    /**
     * Stores the requested insets, then applies each side as the requested value plus the base
     * inset. For example, l = 4 with a base left inset of 8 applies 12.
     */
    fun setBounds(l: Int, t: Int, r: Int, b: Int) {
        val promptView = (__metrix_dispatch_name as layout.PaddedView)
        promptView.requestedInsets.set(l, t, r, b)
        layout.PaddedView.applyInsets(
            promptView,
            l + promptView.baseInsets.left,
            t + promptView.baseInsets.top,
            r + promptView.baseInsets.right,
            b + promptView.baseInsets.bottom
        )
    }

    /**
     * Failure callback: id 2 handles an encoder setup error for the recorder, and every other id a
     * failed trigger registration.
     */
    override fun onError(exc: Throwable) {
        when (__metrix_dispatch_id) {
            2 -> {
                Objects.toString(exc)
                Logger.log(5, "Recorder")
                val callback = __metrix_dispatch_name as recording.SetupCallback
                val attempts = callback.retryCount
                // Retries while the count is below maxRetries. With maxRetries 3, the first three
                // failures schedule a retry after RETRY_DELAY_MS, and the fourth moves the
                // recorder to ERROR.
                if (attempts < callback.maxRetries) {
                    callback.retryCount = attempts + 1
                    val retryTask = retry.RetrySetupTask(this, 26)
                    val executor = callback.recorder.sequentialExecutor
                    val delay = recording.VideoRecorder.RETRY_DELAY_MS
                    val unit = TimeUnit.MILLISECONDS
                    // The scheduled task wraps the retry together with the recorder's sequential
                    // executor, and its future is kept in retryFuture.
                    callback.retryFuture = Schedulers.shared().schedule(dispatch.ExecutorTask(executor, 18, retryTask), delay, unit)
                } else {
                    val target = callback.recorder
                    var pending: recording.RecordingRecord? = null
                    // Under the lock, ordinals 0 to 2 set the stream id to -1 and move to ERROR,
                    // and ordinals 1 and 2 also detach the pending recording. Ordinals 3 to 7 are
                    // treated as impossible.
                    synchronized(target.lock) {
                        when (target.state.ordinal) {
                            1, 2 -> {
                                pending = target.pendingRecording
                                target.pendingRecording = null
                                target.setStreamId(-1)
                                target.setState(recording.RecorderState.ERROR)
                            }

                            0 -> {
                                target.setStreamId(-1)
                                target.setState(recording.RecorderState.ERROR)
                            }

                            3, 4, 5, 6, 7 -> throw AssertionError(
                                "Encountered encoder setup error while in unexpected state "
                                        + target.state + ": " + exc
                            )

                            else -> {}
                        }
                    }
                    // The detached recording is finalized after the lock is released.
                    if (pending != null) {
                        target.finalizeRecording(pending!!, 7)
                    }
                }
            }

            else -> {
                val trigger = badMethodCache as measurement.TriggerUri
                val registrar = __metrix_dispatch_name as measurement.TriggerRegistrar
                registrar.checkOnWorker()
                // The in-progress flag is cleared first, on every failure path.
                registrar.registrationInProgress = false
                val result = registrar.host as measurement.MeasurementHost
                // With registration disabled, the trigger is neither requeued nor saved, and
                // processing simply continues.
                if (!result.config.isEnabled(null, measurement.Flags.TRIGGER_REGISTRATION)) {
                    registrar.processNextTrigger()
                    registrar.log().error.logValue(exc, "registerTriggerAsync failed with throwable")
                    return
                }

                // 1: retry soon, 2: retry with backoff, 3: drop the URI
                var retryType = 2
                // Errors are classified only when this flag is on and the message is non-null;
                // otherwise the default backoff retry applies. For example, an
                // IllegalStateException whose message contains Background gives retryType 1 and
                // marks the registrar background restricted. A SecurityException whose message
                // does not end in READ_DEVICE_CONFIG gives 3.
                if (result.config.isEnabled(null, measurement.Flags.ERROR_CLASSIFICATION)) {
                    val message = exc.message
                    registrar.backgroundRestricted = false
                    if (message != null) {
                        if (exc is IllegalStateException || message.contains("garbage collected")
                            || exc.javaClass.simpleName == "ServiceUnavailableException"
                        ) {
                            if (message.contains("Background")) {
                                registrar.backgroundRestricted = true
                            }
                            retryType = 1
                        } else if (exc is SecurityException && !message.endsWith("READ_DEVICE_CONFIG")) {
                            retryType = 3
                        } else {
                            retryType = 2
                        }
                    }
                }
                val appId = result.identity().appId()
                val theThrowable = exc.toString()
                // Subtracting one maps retry types 1 to 3 onto branches 0 to 2.
                when (retryType - 1) {
                    0 -> {
                        // If we're here the event is eligible for retrying later
                        registrar.log().warning.logPair(
                            "registerTriggerAsync failed with retriable error. Will try later. App ID, throwable",
                            measurement.LogFormat.safe(appId),
                            measurement.LogFormat.safe(theThrowable))
                        // The trigger is requeued with backoff reset, but no retry is scheduled
                        // and processNextTrigger is not called here.
                        registrar.backoffSeconds = 1
                        registrar.pendingTriggers().add(trigger)
                    }
                    1 -> {
                        registrar.pendingTriggers().add(trigger)
                        // Backoff doubles after each scheduled retry, so the waits run 1, 2, 4, 8,
                        // 16 and 32 seconds. Once backoff reaches 64, it resets to 1 and the
                        // requeued trigger gets no scheduled retry.
                        if (registrar.backoffSeconds > 32) {
                            registrar.backoffSeconds = 1
                            registrar.log().warning.logPair("registerTriggerAsync failed. May try later. App ID, throwable",
                                measurement.LogFormat.safe(appId),
                                measurement.LogFormat.safe(theThrowable))
                        } else {
                            registrar.log().warning.logTriple("registerTriggerAsync failed. App ID, delay in seconds, throwable",
                                measurement.LogFormat.safe(appId),
                                measurement.LogFormat.safe(registrar.backoffSeconds.toString()),
                                measurement.LogFormat.safe(theThrowable))
                            val backoff = registrar.backoffSeconds
                            if (registrar.retryTask == null) {
                                // The retry task is created once and then reused.
                                registrar.retryTask = measurement.RetryTask(registrar, result, 0)
                            }
                            registrar.retryTask.schedule(backoff * 1000)
                            registrar.backoffSeconds = registrar.backoffSeconds shl 1
                        }
                    }
                    // Dropping saves the trigger's entry exactly as a success does, resets backoff
                    // and moves on to the next trigger.
                    2 -> {
                        registrar.log().error.logPair(
                            "registerTriggerAsync failed. Dropping URI. App ID, Throwable",
                            measurement.LogFormat.safe(appId), exc)
                        val stored = registrar.storage().triggerSources()
                        stored.put(trigger.count, trigger.timestamp)
                        registrar.storage().saveTriggerSources(stored)
                        registrar.backoffSeconds = 1
                        registrar.processNextTrigger()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Shared static slot, exposed to Java through JvmField. It is null until assigned.
         */
        @JvmField
        var instance: ServiceAdapter? = null
    }
}
