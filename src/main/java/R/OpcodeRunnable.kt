/*
 * Defines a Runnable that runs one small job, chosen by an integer opcode, against a target object
 * and a payload that the creator supplies. The run method casts the target and payload to whatever
 * types the chosen opcode expects, so a wrong pairing fails with ClassCastException only when the
 * task runs, not when it is built. Many cases hand work on to other components by calling their
 * callbacks, registries or executors. Opcode 0 also queues a new instance with opcode 2 on a
 * node's executor, so one task can lead to another. Any opcode outside 0 through 28 falls through
 * to the final surface-listener case.
 */
package R

import common.LogTags
import common.ValueConsumer

import app.channel.ChannelCallbacks
import app.channel.ChannelHandler
import channel.ImageFiles
import channel.TimeoutConfig

import session.CameraBinding
import session.CameraSession
import session.CaptureConfig
import session.PreviewSurface
import session.SessionEvent
import session.StateEvent

import image.ImageProxy
import image.ItemKey
import image.ListenerWrapper
import image.SurfaceRequest

import core.Buffer
import core.FragmentHost
import core.ListenerRegistry
import core.ResultCallback
import core.SessionGroup
import core.ValueHolder
import core.ViewEvent
import core.ViewHost

import render.PeriodKey
import render.Renderer

import playback.VideoPlayer

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.Size
import android.view.Surface

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.E_2

import frames.FrameData

import com.google.android.gms.internal.measurement.U1_2
import com.google.firebase.messaging.A_2

import util.Logger2
import util.Preconditions
import util.Trace

import scheduling.TaskEntry
import scheduling.TaskNode
import scheduling.TaskQueue
import scheduling.TaskResult
import scheduling.TaskScheduler

import output.FileTarget
import registry.Publisher
import support.EventDispatcher
import support.LiveHolder
import futures.ValueObserver
import threads.TaskRunnable
import compress.CompressErrors
import compress.CompressJob
import exif.JpegReader
import handlers.ImageEncoder
import formats.EncoderRegistry
import plugin.Dummy
import bridge.ResultSink
import extract.PlaybackTimestamp
import extract.TimestampOffset
import queue.RequestQueue
import media.ConfigOptions
import media.SessionInfo
import control.CameraController
import reporting.Action
import reporting.EventInfo
import reporting.EventReporter
import effects.FrameSink
import effects.GlPlaneRenderer
import effects.GlRenderer
import effects.SurfaceListener
import effects.SurfaceTarget
import gl.GlChecks
import execution.GlExecutor
import work.Task
import consumers.Consumer
import snapshot.Snapshot

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicReference

/**
 * Runs one of several small tasks, selected by [opcode], on [target] with [payload].
 */
class OpcodeRunnable : Runnable {
    /**
     * Chooses the branch in run; any value that no branch names, including negatives, goes to the
     * else branch.
     */
    val opcode: Int
    /**
     * Cast in run to the type that the opcode expects, and may be null only where that branch
     * checks for it, as opcode 19 does.
     */
    val target: Any?
    val payload: Any?

    constructor(target: Any?, opcode: Int, payload: Any?) {
        // Stores the three values without checking them; a mismatched target, opcode or payload
        // shows up only when run is called.
        this.opcode = opcode
        this.target = target
        this.payload = payload
    }

    /**
     * Builds an opcode 24 task whose payload is options; config is not stored anywhere.
     */
    constructor(controller: CameraController, options: ConfigOptions, config: CaptureConfig) : this(controller, 24, options)


    /**
     * Opcode 16: runs the wrapped runnable and then, inside finally, takes the scheduler lock to
     * lower the running count and release the entry. The count and the entry are freed even if the
     * runnable throws.
     */
    private fun runAndRelease() {
        val runnable = target as Runnable
        val taskEntry = payload as TaskEntry
        val map = TaskScheduler.tasks

        try {
            runnable.run()
        } finally {
            // The decrement and the release share one lock, so other code holding
            // TaskScheduler.lock never sees one done without the other.
            synchronized(TaskScheduler.lock) {
                TaskScheduler.running--
                TaskScheduler.release(taskEntry)
            }
        }
    }


    /**
     * Each branch casts target and payload to its own pair of types and then acts on them.
     */
    override fun run() {
        when (this.opcode) {
            0 -> {
                val processingRequest: ProcessingRequest = target as ProcessingRequest
                val imageProxy: ImageProxy = payload as ImageProxy
                Logger2.isEnabled(5, "ProcessingRequest")
                val step: NotificationStep = processingRequest.callback
                Trace.checkThread()
                // If the step was aborted, nothing else happens and the image is not forwarded.
                if (!step.aborted) {
                    // The step must already have a completed capture future; otherwise checkState
                    // throws with the given message before the step is marked finished.
                    Preconditions.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        step.captureFuture.isDone()
                    )
                    step.markFinished()
                    Trace.checkThread()
                    val node: ProcessorNode = step.processorNode
                    // Hands the image to the node's executor as an opcode 2 task, so the node's
                    // callback runs on that executor and not on the current thread.
                    node.executor.execute(OpcodeRunnable(node, 2, imageProxy))
                }
            }

            1 -> {
                val pipelineStore: PipelineStore = target as PipelineStore
                val notificationStep: NotificationStep = payload as NotificationStep
                pipelineStore.steps.remove(notificationStep)
            }

            2 -> {
                val processorNode = target as ProcessorNode
                val imageProxy: ImageProxy = payload as ImageProxy
                // A node without a callback makes this throw IllegalStateException.
                val callback1: A_2 = processorNode.callback
                    ?: throw IllegalStateException("One and only one callback is allowed.")
                callback1.F(imageProxy)
            }

            3 -> {
                val processorNode2 = target as ProcessorNode
                val fileTarget: FileTarget = payload as FileTarget
                val callback2: A_2 = processorNode2.callback
                // Both null checks come before the save, so a missing callback or file target
                // fails with NullPointerException and nothing is written.
                Objects.requireNonNull(callback2)
                Objects.requireNonNull(fileTarget)
                ImageFiles.save((callback2.L as File).absolutePath, callback2.M as TimeoutConfig)
            }

            4 -> {
                val sessionGroup: SessionGroup = target as SessionGroup
                val collection: Set<*> = payload as Set<*>
                val publisher: Publisher = sessionGroup.publisher
                Trace.checkThread()
                // All removals happen while publisher.lock is held, so the observer map is not
                // changed by code that takes the same lock.
                synchronized(publisher.lock) {
                    val iterator: Iterator<*> = collection.iterator()
                    while (iterator.hasNext()) {
                        val next = iterator.next() as ItemKey
                        // Matching keys are gathered first and removed afterwards, because
                        // removing entries from the HashMap while iterating its key set would
                        // throw ConcurrentModificationException. Every observer key whose id
                        // equals the given key's id is removed, not only the equal key.
                        val keysToRemove: MutableList<ItemKey> = ArrayList()
                        val iterator2: Iterator<*> =
                            (publisher.observers as HashMap<*, *>).keys.iterator()
                        while (iterator2.hasNext()) {
                            val key = iterator2.next()
                            if ((key as ItemKey).id == next.id) {
                                keysToRemove.add(key)
                            }
                        }
                        val iterator3: Iterator<ItemKey> = keysToRemove.iterator()
                        while (iterator3.hasNext()) {
                            val key2 = iterator3.next()
                            (publisher.observers as HashMap<Any?, Any?>).remove(key2)
                        }
                    }
                }
            }

            5 -> {
                val fragmentHost: FragmentHost = target as FragmentHost
                val event: E_2 = payload as E_2
                fragmentHost.host().registry().dispatch(event)
            }

            6 -> {
                val viewHost: ViewHost = this.target as ViewHost
                val viewEvent2: ViewEvent = this.payload as ViewEvent
                viewHost.registry().handle(viewEvent2)
            }

            7 -> {
                val listenerRegistry: ListenerRegistry = this.target as ListenerRegistry
                val fragmentHost2: FragmentHost = this.payload as FragmentHost
                // Removes the host, and once the set is empty, completes the completer with null
                // and clears both the completer and the future.
                synchronized(listenerRegistry.lock) {
                    listenerRegistry.hosts.remove(fragmentHost2)
                    if (listenerRegistry.hosts.isEmpty()) {
                        listenerRegistry.completer.set(null)
                        listenerRegistry.completer =
                            null
                        listenerRegistry.future =
                            null
                    }
                }
            }

            8 -> {
                val buffer: Buffer = this.target as Buffer
                val resultCallback: ResultCallback = this.payload as ResultCallback
                try {
                    // Reading the value may throw ExecutionException or InterruptedException, and
                    // both go to onError. Other exceptions are not caught and escape run.
                    resultCallback.onValue(buffer.result.value)
                } catch (e: ExecutionException) {
                    resultCallback.onError(e)
                } catch (e: InterruptedException) {
                    resultCallback.onError(e)
                }
            }

            9 -> {
                val liveHolder: LiveHolder = this.target as LiveHolder
                val resultCallback2: ResultCallback = this.payload as ResultCallback
                // Reads the current value from the live data. When there is none, this branch does
                // nothing, unlike opcode 10, which reports an error.
                val valueHolder: ValueHolder? = (liveHolder.liveData as MutableLiveData<*>).d() as ValueHolder?
                if (valueHolder != null) {
                    resultCallback2.onValue(valueHolder.value)
                }
            }

            10 -> {
                val liveHolder2: LiveHolder = this.target as LiveHolder
                val valueObserver3: ValueObserver = this.payload as ValueObserver
                val valueHolder2: ValueHolder? = (liveHolder2.liveData as MutableLiveData<*>).d() as ValueHolder?
                if (valueHolder2 == null) {
                    valueObserver3.setException(IllegalStateException("Observable has not yet been initialized with a value."))
                } else {
                    valueObserver3.set(valueHolder2.value)
                }
            }

            11 -> {
                val key: Map.Entry<*, *> = this.target as Map.Entry<*, *>
                val valueHolder2: ValueHolder = payload as ValueHolder
                // The entry's key is the callback; the entry's value is not used, and the
                // delivered value comes from the payload holder.
                val key2 = key.key as ResultCallback
                key2.onValue(valueHolder2.value)
            }

            12 -> {
                val valueHolder3: ValueConsumer = this.target as ValueConsumer
                val obj: Any? = this.payload
                valueHolder3.accept(obj)
            }

            13 -> {
                val renderer: Renderer = this.target as Renderer
                val frameData: FrameData = this.payload as FrameData
                renderer.onFrame(frameData)
            }

            14 -> {
                val taskNode: TaskNode = target as TaskNode
                val taskResult: TaskResult = payload as TaskResult
                // The action runs before the result is stored and before onChange fires. If it
                // throws, the node keeps its old result and onChange is not called.
                taskResult.action.run()
                taskNode.result = taskResult
                taskNode.onChange.run()
            }

            15 -> {
                val taskQueue: TaskQueue = target as TaskQueue
                val taskNode2: TaskNode = payload as TaskNode
                synchronized(taskQueue) {
                    // A closed queue ignores the request entirely.
                    if (!taskQueue.closed) {
                        // The snapshot of the running set is taken before this node is added. The
                        // loop below therefore refreshes only nodes that were running before, and
                        // the node itself is refreshed first.
                        val copyOf: Set<*> = HashSet(taskQueue.running as HashSet<*>)
                        (taskQueue.waiting as HashSet<Any?>).remove(taskNode2)
                        (taskQueue.running as HashSet<Any?>).add(taskNode2)
                        val taskResult3: TaskResult? = taskNode2.result
                        var snapshot: Snapshot? = null
                        if (taskResult3 != null) {
                            snapshot = taskResult3.snapshot
                        }
                        // The node's key is dropped from keyed when it has no result, no snapshot,
                        // or a snapshot whose entry is not active. For example, a result whose
                        // snapshot entry reports isActive false removes its key; an active one
                        // keeps it.
                        if (snapshot == null || !(snapshot.entry as TaskEntry).isActive()) {
                            val taskResult4: TaskResult? = taskNode2.result
                            if ((taskResult4?.key()) != null) {
                                (taskQueue.keyed as HashMap<Any?, Any?>).remove(taskNode2.result?.key())
                            }
                        }
                        taskQueue.refresh(taskNode2)
                        val iterator: Iterator<*> = copyOf.iterator()
                        while (iterator.hasNext()) {
                            taskQueue.refresh(iterator.next() as TaskNode)
                        }
                    }
                }
            }

            // Delegates to runAndRelease, which frees the scheduler slot even on failure.
            16 -> this.runAndRelease()

            17 -> {
                val taskRunnable: TaskRunnable = target as TaskRunnable
                val countDownLatch: CountDownLatch = payload as CountDownLatch
                try {
                    taskRunnable.run()
                } finally {
                    // Counting down in finally releases any thread waiting on the latch even when
                    // the task throws.
                    countDownLatch.countDown()
                }
            }

            18 -> {
                val compressJob: CompressJob = this.target as CompressJob
                val context2: Context = this.payload as Context
                // Reads nine positional arguments. Index 0 is the image bytes, and 1 and 2 are the
                // requested width and height. A missing index throws IndexOutOfBoundsException,
                // and a wrong type throws ClassCastException, before any encoding starts.
                val list2: List<*> = compressJob.call.arguments as List<*>
                val bArr: ByteArray = list2[0] as ByteArray
                val intValue: Int = list2[1] as Int
                val intValue2: Int = list2[2] as Int
                val intValue3: Int = list2[3] as Int
                val intValue4: Int = list2[4] as Int
                val booleanValue: Boolean = list2[5] as Boolean
                val intValue5: Int = list2[6] as Int
                val booleanValue2: Boolean = list2[7] as Boolean
                val intValue6: Int = list2[8] as Int
                var jPegExifOrientation = 0
                // Width and height trade places when the EXIF orientation is a quarter turn.
                var reverseDimensionsForRotation = if (booleanValue) {
                    // A JPEG whose orientation cannot be read leaves the orientation at 0, so
                    // nothing is swapped.
                    try {
                        val jpegReader = JpegReader(ByteArrayInputStream(bArr))
                        jPegExifOrientation = jpegReader.orientation()
                    } catch (ignored: Exception) {
                    }
                    jPegExifOrientation == 90 || jPegExifOrientation == 270
                } else {
                    false
                }
                // Example: with index 5 set to true, a width of 800, a height of 600 and an
                // orientation of 90, the encoder receives 600 by 800. With orientation 0 or 180,
                // it receives 800 by 600.
                val outW = if (reverseDimensionsForRotation) intValue2 else intValue
                val outH = if (reverseDimensionsForRotation) intValue else intValue2
                // The value passed as quality is the fourth argument plus the orientation in
                // degrees that was read above, which is 0 when orientation reading was off or
                // failed.
                val jPegQuality = intValue4 + jPegExifOrientation
                val imageEncoder: ImageEncoder? = EncoderRegistry.handlers.get(intValue5) as ImageEncoder?
                if (imageEncoder == null) {
                    // An unknown format id ends the job with unsupported_format, and no encoding
                    // is attempted.
                    CompressErrors.fail(
                        compressJob,
                        "unsupported_format",
                        "No handler for format=$intValue5"
                    )
                } else {
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    try {
                        imageEncoder.encode(
                            context2,
                            bArr,
                            byteArrayOutputStream,
                            outW,
                            outH,
                            intValue3,
                            jPegQuality,
                            booleanValue2,
                            intValue6
                        )
                        // The reply gets the whole encoded output only after encode returns
                        // normally.
                        compressJob.reply(byteArrayOutputStream.toByteArray())
                    } catch (e: Exception) {
                        if (Dummy.debug) {
                            e.printStackTrace()
                        }
                        var message = e.message
                        if (message == null) {
                            message = "compress failed"
                        }
                        // A thrown exception without a message is reported with the fixed text
                        // compress failed. The stream is closed in finally on both paths.
                        CompressErrors.fail(compressJob, "unknown", message)
                    } finally {
                        byteArrayOutputStream.close()
                    }
                }
            }

            19 -> {
                val resultSink: ResultSink? = this.target as ResultSink?
                val obj2: Any? = this.payload
                // A null sink means the payload is dropped without any call.
                if (resultSink != null) {
                    resultSink.success(obj2)
                }
            }

            20 -> {
                val videoPlayer: VideoPlayer = this.target as VideoPlayer
                val playbackTimestamp: PlaybackTimestamp = this.payload as PlaybackTimestamp
                // The given timestamp is kept only when the player has no header. Otherwise a
                // TimestampOffset built from a fixed constant is stored, while the duration and
                // seekability still come from the given timestamp.
                if (videoPlayer.header == null) {
                    videoPlayer.timestamp = playbackTimestamp
                } else {
                    videoPlayer.timestamp = TimestampOffset(-9223372036854775807L)
                }
                videoPlayer.durationUs = playbackTimestamp.durationUs()
                // The player counts as unbounded only when its length is -1 and the duration
                // equals that same constant. Mode becomes 7 in that case and 1 otherwise.
                videoPlayer.unbounded =
                    videoPlayer.length == -1L && playbackTimestamp.durationUs() == -9223372036854775807L
                videoPlayer.mode = if (videoPlayer.unbounded) 7 else 1
                val durationMs: Long = videoPlayer.durationUs
                // The first argument is the durationUs value just stored.
                videoPlayer.listener.onTimestampChanged(durationMs, playbackTimestamp.isSeekable(), videoPlayer.unbounded)
                // finishPrepare runs only on the first update; later updates only refresh the
                // fields and notify the listener.
                if (!videoPlayer.prepared) {
                    videoPlayer.finishPrepare()
                }
            }

            21 -> {
                val holder: U1_2 = this.target as U1_2
                val sessionInfo = this.payload as SessionInfo
                (holder.M as RequestQueue).dispatcher.dispatch(sessionInfo)
            }

            22 -> {
                val cameraController2: CameraController = this.target as CameraController
                val sessionEvent2: SessionEvent = this.payload as SessionEvent
                val binding: CameraBinding = cameraController2.binding
                val tag = LogTags.TAG
                // Passes the event to the session's listener collection through EventDispatcher.
                EventDispatcher.dispatch(
                    binding.session.listeners,
                    sessionEvent2
                )
            }

            23 -> {
                val cameraController3: CameraController = this.target as CameraController
                val sessionInfo2: SessionInfo = this.payload as SessionInfo
                val binding2: CameraBinding = cameraController3.binding
                val tag = LogTags.TAG
                val session: CameraSession = binding2.session
                // The session info is stored before the event is sent, so handlers of event 25
                // already see the new value.
                session.sessionInfo = sessionInfo2
                session.events.send(25, StateEvent(sessionInfo2))
            }

            24 -> {
                val cameraController4: CameraController = this.target as CameraController
                val options: ConfigOptions = this.payload as ConfigOptions
                val binding3: CameraBinding = cameraController4.binding
                val tag = LogTags.TAG
                val session2: CameraSession = binding3.session
                // Stores the options on the session first, then reports event 1017 with the
                // reporter's current info.
                session2.config = options
                val reporter: EventReporter = session2.reporter
                reporter.report(
                    reporter.currentInfo(),
                    1017,
                    Action(20)
                )
            }

            25 -> {
                val cameraController5: CameraController = this.target as CameraController
                val previewSurface: PreviewSurface = this.payload as PreviewSurface
                // The empty block only waits until no other thread holds the payload's monitor.
                synchronized(previewSurface) {}
                val binding4: CameraBinding = cameraController5.binding
                val tag = LogTags.TAG
                val session3: CameraSession = binding4.session
                val reporter2: EventReporter = session3.reporter
                // The event info is looked up from the reporter's current state, and the config is
                // cleared only after event 1020 has been reported.
                val eventInfo: EventInfo = reporter2.infoFor(reporter2.state.current as PeriodKey)
                reporter2.report(
                    eventInfo,
                    1020,
                    ChannelCallbacks(eventInfo, previewSurface, 18)
                )
                session3.config = null
            }

            26 -> {
                val gpuRenderer: GlRenderer = this.target as GlRenderer
                val frameSink: FrameSink = this.payload as FrameSink
                gpuRenderer.sinks.add(frameSink)
            }

            27 -> {
                val gpuRenderer2: GlRenderer = this.target as GlRenderer
                val surfaceTarget: SurfaceTarget = this.payload as SurfaceTarget
                // The opcode 1 Task is passed along with the GL executor to createSurface. The
                // returned surface is then added to the plane renderer and recorded under its
                // target, so it can be found again by that target.
                val surface: Surface =
                    surfaceTarget.createSurface(gpuRenderer2.executor, Task(gpuRenderer2, 1, surfaceTarget))
                gpuRenderer2.planeRenderer.addSurface(surface)
                gpuRenderer2.surfaces.put(surfaceTarget, surface)
            }

            28 -> {
                val gpuRenderer3: GlRenderer = this.target as GlRenderer
                val surfaceRequest: SurfaceRequest = this.payload as SurfaceRequest
                // The count is raised before the checks below run, so it is already higher if
                // either check throws.
                gpuRenderer3.surfaceCount++
                val planeRenderer: GlPlaneRenderer = gpuRenderer3.planeRenderer
                // The plane renderer must be initialized and this code must be on its GL thread;
                // the texture that backs the new SurfaceTexture belongs to that thread.
                GlChecks.checkState(planeRenderer.initialized, true)
                GlChecks.checkThread(planeRenderer.glThread)
                val surfaceTexture1 = SurfaceTexture(planeRenderer.textureId)
                val size: Size = surfaceRequest.resolution
                // The buffer size follows the requested resolution, so the producer writes frames
                // of that size into the texture.
                surfaceTexture1.setDefaultBufferSize(
                    size.getWidth(),
                    size.getHeight()
                )
                val surface2 = Surface(surfaceTexture1)
                val glExecutor: GlExecutor = gpuRenderer3.executor
                // The cancel listener is attached before the surface is provided, so a cancelled
                // request still reaches the renderer on the GL executor.
                surfaceRequest.addCancelListener(
                    glExecutor,
                    ChannelHandler(gpuRenderer3, 16, surfaceRequest)
                )
                surfaceRequest.provideSurface(
                    surface2,
                    glExecutor,
                    SurfaceListener(gpuRenderer3, surfaceRequest, surfaceTexture1, surface2)
                )
                // The frame listener is set last, with the renderer's handler, once the surface
                // has been handed over.
                surfaceTexture1.setOnFrameAvailableListener(
                    gpuRenderer3,
                    gpuRenderer3.handler
                )
            }

            else -> {
                val surfaceTarget3: SurfaceTarget = this.target as SurfaceTarget
                val atomicReference: AtomicReference<*> = this.payload as AtomicReference<*>
                // The consumer is read from the reference when the task runs, so it uses whatever
                // was stored last before run, not at construction.
                val consumer = atomicReference.get() as Consumer
                consumer.accept(ListenerWrapper(surfaceTarget3))
            }
        }
    }
}
