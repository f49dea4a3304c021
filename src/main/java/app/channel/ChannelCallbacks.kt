/*
 * Routes callbacks from message channels, player listeners and task APIs through one class: each
 * interface method casts `payload` to the type its branch expects and forwards the call to it.
 * Channel replies are turned into `Result` values. A release request is answered with a wrapped
 * success or error list. Task completions go to a result handler, a report-file cleanup or a
 * latch. No state is kept between calls, and a `payload` that does not match its `kind` fails with
 * a `ClassCastException` at the first cast.
 */
package app.channel

import android.util.Log
import app.analytics.EventTime
import app.analytics.PlaybackMetricsListener
import lambdas.DispatchLambda
import app.commands.CommandHandler
import app.commands.ReplyHandler
import app.dispatch.TaskLambda
import app.events.ListenerEvent
import app.functions.ValueConsumer
import app.functions.ValueMapper
import app.functions.ValuePredicate
import app.media.MediaLoadData
import app.messaging.MessageFilter
import app.messaging.MessagingCallback
import app.notification.NotificationBuildFunction
import app.playback.FrameCounters
import app.playback.PlayerSnapshot
import app.player.AudioAttributes
import app.player.MediaMetadata
import app.player.PlaybackException
import app.player.PlaybackParameters
import app.player.PlayerListener
import app.plugin.ResultHandler
import app.replies.MessageReply
import app.reports.ReportFile
import app.source.LoadEventInfo
import app.tasks.Task
import app.tasks.TaskCompleteListener
import app.tasks.TaskContinuation
import app.text.CueGroup
import app.util.FunctionInvoker
import java.io.IOException
import java.util.concurrent.CountDownLatch

// One implementation shared by several callback interfaces: kind selects the behaviour,
// payload holds the value captured for that behaviour.
class ChannelCallbacks(val payload: Any?, val kind: Int) :
    CommandHandler, ReplyHandler, ValuePredicate, ValueMapper, TaskCompleteListener, ListenerEvent, TaskContinuation, ValueConsumer {

    /**
     * Keeps only `mediaLoadData` and fixes kind 19, which falls into the else branch of `invoke`
     * and records the data type as `loadErrorDataType`; `eventTime`, `loadEventInfo`, `error` and
     * `wasCanceled` are dropped.
     */
    constructor(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) : this(mediaLoadData, 19)

    /**
     * `eventTime` is discarded, so this builds the same object as the primary constructor.
     */
    constructor(eventTime: EventTime, payload: Any?, kind: Int) : this(payload, kind)

    fun deliver(event: ChannelEvent) {
        // Unwraps two levels: `payload` must itself be a `ChannelCallbacks` whose own `payload` is
        // the `ChannelState` handed to `ChannelEvents.deliver`.
        ChannelEvents.deliver(event, (payload as ChannelCallbacks).payload as ChannelState)
    }

    /**
     * Ignores `kind`, so any instance used as a consumer needs a `TaskLambda` payload.
     */
    override fun accept(value: Any?) {
        (payload as TaskLambda).invoke(value)
    }

    override fun apply(value: Any?): Any? {
        // Only kinds 7, 21 and 24 choose a specific payload type; every other kind, including 0,
        // treats `payload` as a `TaskLambda`. In each case `value` is passed as both arguments to
        // `FunctionInvoker.call`.
        return when (this.kind) {
            7 -> FunctionInvoker.call(payload as MessagingCallback, value, value)
            21 -> FunctionInvoker.call(payload as DispatchLambda, value, value)
            24 -> FunctionInvoker.call(payload as NotificationBuildFunction, value, value)
            else -> FunctionInvoker.call(payload as TaskLambda, value, value)
        }
    }

    override fun onMessage(message: Any?, reply: MessageReply) {
        // Expects a message list whose first element is the Long identifier of the instance to
        // release.
        val api = payload as ProxyApi
        @Suppress("UNCHECKED_CAST")
        val args = message as List<Any?>
        val identifier = args[0] as Long
        val wrapped: List<Any?> = try {
            api.registrar.instanceRegistry.release(identifier, ReleaseCallback(api))
            // A one-element list holding null is the success reply.
            listOf(null)
        } catch (exception: Throwable) {
            // A `ChannelError` keeps its own code, message and details; any other throwable is
            // described by its simple class name, `toString`, cause and stack trace, so the reply
            // always has three entries on failure.
            if (exception is ChannelError) {
                listOf(exception.code, exception.message, exception.details)
            } else {
                listOf(
                    exception.javaClass.simpleName,
                    exception.toString(),
                    "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                )
            }
        }
        // The reply is sent exactly once, whether the release succeeded or threw.
        reply.reply(wrapped)
    }

    override fun invoke(listener: Any?) {
        // Kinds 10 to 14 target a `PlayerListener`, kinds 17 and 18 a `PlaybackMetricsListener`,
        // and any other kind (such as 19 from the secondary constructor) reads a `MediaLoadData`
        // payload.
        when (this.kind) {
            10 -> {
                val payload = this.payload as MediaMetadata
                (listener as PlayerListener).onMetadataChanged(payload)
            }
            11 -> {
                val payload = this.payload as AudioAttributes
                (listener as PlayerListener).onAudioAttributesChanged(payload)
            }
            12 -> {
                val payload = this.payload as CueGroup
                (listener as PlayerListener).onCues(payload)
            }
            13 -> {
                // Unlike kind 10, the metadata comes from the snapshot's player rather than from
                // the payload itself.
                val payload = this.payload as PlayerSnapshot
                (listener as PlayerListener).onMetadataChanged(payload.player.mediaMetadata)
            }
            14 -> {
                val payload = this.payload as PlaybackParameters
                (listener as PlayerListener).onPlaybackParametersChanged(payload)
            }
            17 -> {
                val payload = this.payload as PlaybackException
                (listener as PlaybackMetricsListener).pendingError = payload
            }
            18 -> {
                val payload = this.payload as FrameCounters
                val metricsListener = listener as PlaybackMetricsListener
                // Adds rather than replaces: totals of 10 dropped and 500 rendered plus counters
                // of 2 and 60 become 12 and 560.
                metricsListener.totalDroppedFrames += payload.droppedFrames
                metricsListener.totalRenderedFrames += payload.renderedFrames
            }
            else -> {
                val payload = this.payload as MediaLoadData
                (listener as PlaybackMetricsListener).loadErrorDataType = payload.dataType
            }
        }
    }

    override fun onReply(response: Any?) {
        // Kinds 1 and 2 report to a `VideoRecordEventCallback` and every other kind to a
        // `ZoomStateCallback`; the three branches decode replies the same way and differ only in
        // the channel named in the connection error.
        when (this.kind) {
            1 -> {
                val callback = payload as VideoRecordEventCallback
                if (response is List<*>) {
                    // A list with more than one element is read as an error triple of code,
                    // message and details; an empty or one-element list, such as `[null]`, counts
                    // as success.
                    if (response.size > 1) {
                        val code = response[0] as String
                        val message = response[1] as String
                        val details = response[2] as String?
                        callback.invoke(Result.failure<Unit>(ChannelError(code, message, details)))
                    } else {
                        callback.invoke(Result.success(Unit))
                    }
                } else {
                    // Any response that is not a list, null included, is treated as a failed
                    // connection, with empty details.
                    callback.invoke(Result.failure<Unit>(ChannelError("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.VideoRecordEventStart.pigeon_newInstance'.",
                        "")))
                }
            }
            2 -> {
                // Same decoding as kind 1.
                val callback = payload as VideoRecordEventCallback
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val message = response[1] as String
                        val details = response[2] as String?
                        callback.invoke(Result.failure<Unit>(ChannelError(code, message, details)))
                    } else {
                        callback.invoke(Result.success(Unit))
                    }
                } else {
                    callback.invoke(Result.failure<Unit>(ChannelError("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.VideoRecordEventStatus.pigeon_newInstance'.",
                        "")))
                }
            }
            else -> {
                // Same decoding as kinds 1 and 2, reported to the zoom-state callback.
                val callback = payload as ZoomStateCallback
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val message = response[1] as String
                        val details = response[2] as String?
                        callback.invoke(Result.failure<Unit>(ChannelError(code, message, details)))
                    } else {
                        callback.invoke(Result.success(Unit))
                    }
                } else {
                    callback.invoke(Result.failure<Unit>(ChannelError("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.ZoomState.pigeon_newInstance'.",
                        "")))
                }
            }
        }
    }

    override fun onComplete(task: Task) {
        val result = payload as ResultHandler
        // Exactly one handler method is called: `success` with the task result, or `error` with
        // its exception after a failed task.
        if (task.isSuccessful()) {
            result.success(task.getResult())
            return
        }
        result.error(task.getException())
    }

    override fun test(value: Any?): Boolean {
        // The filter's result is cast to Boolean, so a non-Boolean result throws instead of
        // returning false.
        return FunctionInvoker.call(payload as MessageFilter, value, value) as Boolean
    }

    override fun then(task: Task): Any? {
        when (this.kind) {
            8 -> {
                // Deletes the report file of a successful task; the result tells whether the task succeeded
                val handled: Boolean
                if (task.isSuccessful()) {
                    val report = task.getResult() as ReportFile
                    report.identifier
                    Log.isLoggable("FirebaseCrashlytics", 3)
                    val file = report.file
                    // `handled` stays true even when `delete` returns false, so a file that could
                    // not be removed does not change the result.
                    val deleted = file.delete()
                    handled = true
                    if (deleted) {
                        file.path
                        Log.isLoggable("FirebaseCrashlytics", 3)
                    } else {
                        file.path
                    }
                } else {
                    // A failed task leaves the report file in place.
                    task.getException()
                    handled = false
                }
                return handled
            }
            else -> {
                (payload as CountDownLatch).countDown()
                // Releases one count of the latch, so a thread awaiting it resumes once the count
                // reaches zero; the continuation yields null.
                return null
            }
        }
    }
}
