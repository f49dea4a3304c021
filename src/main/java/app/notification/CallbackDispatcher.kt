/*
 * Routes many unrelated callback interfaces through one class. Each instance holds a target object
 * and an integer kind, and each interface method casts the target to the type it needs and
 * delegates to it. Most branches of accept, apply and onResult just invoke the target as a
 * one-argument function, so kind matters only where a branch does something else, such as
 * returning the value unchanged or calling a NotificationShower. reply turns a raw channel reply
 * into a Result through mapper and picks the connection-error text by kind. The remaining methods
 * each serve one target type: codec scoring, dialog close calls, caption payload parsing, image
 * frames and camera shutdown.
 */
package app.notification

import android.app.Activity
import android.app.Notification
import callbacks.ResultCallback
import captions.SeiReader
import captions.TrackSink
import capture.CameraProvider
import capture.FrameProcessor
import capture.RotationTracker
import channel.MessageReply
import channel.MethodCall
import channel.MethodCallHandler
import channel.MethodResult
import codec.CodecInfo
import codec.CodecQueryException
import codec.ScoreProvider
import com.mbank.ada_flutter_banking.QSDialogActivity
import common.DelayedAction
import common.ParsableBytes
import completion.ShutdownTask
import engine.ChannelResult
import extractor.SeiConsumer
import formats.TrackFormat
import futures.Completer
import futures.Resolver
import helpers.DirectExecutor
import helpers.FutureAdapter
import holders.CaptionOutputHolder
import holders.UserDataOutputHolder
import imaging.ImageFrame
import imaging.ImageListener
import immediate.ImmediateFutures
import pigeon.ChannelError
import resolvers.RegistryResolver
import runnables.SurfaceReleaseTask
import rxfunctions.ValueConsumer
import rxfunctions.ValueFunction
import rxfunctions.ValuePredicate
import tasks.SuccessCallback

/**
 * The target is cast without checks in every method, so calling a method whose cast does not match
 * the target's real type throws ClassCastException at call time. kind is read only by accept,
 * apply, reply, onResult and consume.
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
class CallbackDispatcher(val target: Any?, val kind: Int) :
    ValueConsumer, ValueFunction, ValuePredicate,
    ResultCallback,
    SeiConsumer,
    SuccessCallback,
    MethodCallHandler,
    Resolver,
    ImageListener,
    ScoreProvider,
    MessageReply
{
    override fun accept(value: Any?) {
        when (kind) {
            // Kind 6 is the only accept branch that is not a plain function call: value must be a
            // Notification, which is handed to the NotificationShower target.
            6 -> (target as NotificationShower).invoke(value as Notification)
            7 -> (target as (Any?) -> Any?).invoke(value)
            18 -> (target as (Any?) -> Any?).invoke(value)
            else -> (target as (Any?) -> Any?).invoke(value)
        }
    }

    override fun apply(value: Any?): Any? = when (kind) {
        0 -> (target as (Any?) -> Any?).invoke(value)
        1 -> (target as (Any?) -> Any?).invoke(value)
        3 -> (target as (Any?) -> Any?).invoke(value)
        4 -> (target as (Any?) -> Any?).invoke(value)
        5 -> (target as (Any?) -> Any?).invoke(value)
        // Kind 8 ignores target and returns the input unchanged, acting as an identity mapping;
        // every other kind applies target to value.
        8 -> value

        9 -> (target as (Any?) -> Any?).invoke(value)
        else -> (target as (Any?) -> Any?).invoke(value)
    }

    // Ignores kind; target must be a one-argument function that returns Boolean.
    override fun test(value: Any?): Boolean = (target as (Any?) -> Boolean).invoke(value)

    override fun reply(value: Any?) {
        when (kind) {
            // The branches differ only in the channel name placed in the error text used when the
            // reply is not a list; any kind other than 26, 27 or 28 falls to the ClientCertRequest
            // channel text.
            26 -> (target as (Result<Unit>) -> Unit).invoke(
                mapper(
                    value,
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference'."
                )
            )
            27 -> (target as (Result<Unit>) -> Unit).invoke(
                mapper(
                    value,
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.AndroidMessage.pigeon_newInstance'."
                )
            )
            28 -> (target as (Result<Unit>) -> Unit).invoke(
                mapper(
                    value,
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.Certificate.pigeon_newInstance'."
                )
            )
            else -> (target as (Result<Unit>) -> Unit).invoke(
                mapper(
                    value,
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.pigeon_newInstance'."
                )
            )
        }
    }

    override fun onResult(value: Any?) {
        when (kind) {
            12 -> (target as (Any?) -> Any?).invoke(value)
            else -> (target as (Any?) -> Any?).invoke(value)
        }
    }

    // Returns 1 when the codec reports support for the target format and 0 when it does not. When
    // the capability query itself throws CodecQueryException it returns -1, so a failed query is
    // kept apart from plain lack of support.
    override fun score(value: Any?): Int {
        val target = target as TrackFormat
        val config = value as CodecInfo
        return try {
            if (config.supportsFormat(target)) 1 else 0
        } catch (u: CodecQueryException) {
            -1
        }
    }

    // Only the closeDialog method is acted on; for any other method name, result receives no call.
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        val activity: Activity = target as QSDialogActivity
        if (call.method == "closeDialog") {
            (result as ChannelResult).success(null)
            // The result is answered first, and the DelayedAction for the activity is then posted
            // to the window's decor view with a 150 ms delay, so it runs on the view's thread
            // after the reply has gone out.
            activity.window.decorView.postDelayed(DelayedAction(activity, 19), 150L)
        }
    }

    override fun consume(
        requestCode: Long,
        api: ParsableBytes,
    ) {
        when (kind) {
            // Kind 10 reads the payload as caption SEI data into the caption holder's outputs; any
            // other kind uses the user-data reader with the user-data holder's outputs.
            10 -> SeiReader.consume(requestCode, api, (target as CaptionOutputHolder).outputs as Array<TrackSink>)
            else -> SeiReader.consumeUserData(requestCode, api, (target as UserDataOutputHolder).outputs as Array<TrackSink>)
        }
    }

    override fun onImage(failure: ImageFrame) {
        val processor = target as FrameProcessor
        // Only the increment is guarded by the processor's lock; process runs outside it, so a
        // frame is counted even if processing it then throws.
        synchronized(processor.lock) { processor.frameCount++ }
        processor.process(failure)
    }

    // Shuts the camera down in order: stop the session runner, reset the rotation tracker if it
    // was ever created, start release of every active surface, then run ShutdownTask with the
    // completer on the camera's executor once the shared release future completes.
    override fun attachCompleter(
        state: Completer,
    ): Any {
        val camera = target as CameraProvider
        camera.sessionRunner.stop()
        // Checking isInitialized first keeps the lazy tracker from being created only to be reset.
        if (camera.rotationTracker.isInitialized()) {
            val tracker = camera.rotationTracker.getValue() as RotationTracker
            // Disabling the listener, clearing the listener list and resetting lastRotation to -1
            // all happen under the tracker's lock, so the reset is seen as a single step.
            synchronized(tracker.lock) {
                tracker.listener.disable()
                tracker.listeners.clear()
                tracker.lastRotation = -1
            }
        }
        val registry = camera.surfaceRegistry
        val cleanup = synchronized(registry.lock) {
            // With no active surfaces, a release future left by an earlier shutdown is reused, or
            // ImmediateFutures.EMPTY is used when there is none.
            if (registry.activeSurfaces.isEmpty()) {
                registry.releaseFuture ?: ImmediateFutures.EMPTY
            } else {
                var pending = registry.releaseFuture
                // A registry holds at most one release future; a later shutdown while surfaces are
                // still releasing reuses it instead of creating another.
                if (pending == null) {
                    pending = FutureAdapter.getFuture(RegistryResolver(registry, 4))
                    registry.releaseFuture = pending
                }
                // Surfaces are added to releasingSurfaces before their release starts, and
                // activeSurfaces is cleared afterwards inside the same lock, so each surface gets
                // one release call and one SurfaceReleaseTask listener, which the direct executor
                // runs on the thread that completes the release.
                registry.releasingSurfaces.addAll(registry.activeSurfaces.values)
                for (surface in registry.activeSurfaces.values) {
                    surface.release().addListener(SurfaceReleaseTask(registry, 7, surface), DirectExecutor.get())
                }
                registry.activeSurfaces.clear()
                pending
            }
        }
        // ShutdownTask waits on the chosen future, whether this call created it or an earlier one
        // did.
        cleanup.addListener(ShutdownTask(camera, 13, state), camera.executor)
        return "CameraX shutdownInternal"
    }

    // A List reply with more than one element is an error made of code, message and details; a
    // List with zero or one element means success. Anything else, null included, is reported as a
    // channel-error carrying errorMessage and empty details. For example, ["bad-arg", "Missing
    // id", null] becomes failure(ChannelError("bad-arg", "Missing id", null)), and an empty list
    // becomes success(Unit).
    private fun mapper(value: Any?, errorMessage: String): Result<Unit> {
        if (value is List<*>) {
            return if (value.size > 1) {
                val code = value[0] as String
                val message = value[1] as String
                val explanation = value[2] as String?
                Result.failure(
                    ChannelError(
                        code,
                        message,
                        explanation
                    )
                )
            } else {
                Result.success(Unit)
            }
        } else {
            return Result.failure(
                ChannelError(
                    "channel-error",
                    errorMessage,
                    ""
                )
            )
        }
    }
}
