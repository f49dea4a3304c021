/*
 * A single `Function1` whose kind selects one of five jobs: parsing a downstream message into a
 * `Maybe`, registering a messaging token, running an action with error reporting, publishing a
 * possibly grouped log event, or applying a config update. The constructor fields `receiver`,
 * `extra` and `callback` are reinterpreted per kind and cast inside `invoke`. Most failures are
 * caught: parse and token errors are logged, action errors go to a handler or a tagged event, and
 * grouping errors become ERROR log events.
 */
package app.messaging

import ir.dorravo.internal.ConfigStore
import app.config.ConfigUpdate
import app.internal.WorkCompleter
import app.logger.AnalyticsLogger
import app.logging.AnalyticsHolder
import app.logging.LogEvent
import app.logging.LogLevel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import dispatch.TokenState
import ir.dorravo.notification.messaging.MessageHandlingException
import ir.dorravo.notification.tasks.FcmTokenRegistrationTask
import io.reactivex.Maybe
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.operators.maybe.MaybeEmpty
import io.reactivex.internal.operators.maybe.MaybeJust
import kotlin.jvm.internal.Lambda
import java.io.IOException

class MessagingCallback(val receiver: Any?, val extra: Any?, val callback: Any?, val kind: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * Maps `action` to `receiver`, `tags` to `extra` and `errorHandler` to `callback`, so the
     * argument order differs from the field order, and fixes kind 2.
     */
    constructor(action: Function1<Any?, Any?>, errorHandler: Function1<Any?, Any?>?, tags: Array<String>) :
        this(action, tags, errorHandler, 2)

    override fun invoke(argument: Any?): Any? {
        when (this.kind) {
            0 -> {
                // For kind 0, `extra` is the parser that owns the `Moshi` holder and `receiver` is
                // the message kind that supplies both the type id and the adapter factory.
                val notificationMoshi = (this.extra as MessageParser).notificationMoshi
                val messageKind = this.receiver as MessageKind
                val type = messageKind.id
                val message = argument as DownstreamMessage
                val data = message.data
                var result: Maybe<*>
                try {
                    @Suppress("UNCHECKED_CAST")
                    val adapterFactory = messageKind.adapterFactory as Function1<Any?, Any?>
                    // The factory builds a `JsonAdapter` from `notificationMoshi.a`, and the
                    // adapter's `c` method is applied to the raw message data.
                    val item = (adapterFactory.invoke(notificationMoshi.a) as JsonAdapter<*>).c(data)
                    // A null parse result throws `NullPointerException`, which is not one of the
                    // two expected types, so it is logged as an error rather than a warning.
                    ObjectHelper.requireNonNull(item, "item is null")
                    result = MaybeJust<Any?>(item)
                } catch (e: Exception) {
                    // Malformed JSON and I/O problems are logged as warnings, any other exception
                    // as an error; both logs attach the type id and the data serialized through an
                    // adapter for `Any`.
                    if (e is JsonDataException || e is IOException) {
                        AnalyticsHolder.logger.warn(
                                "Messaging",
                                MessageHandlingException("Could not parse downstream message", e),
                                Pair("Message Type", type),
                                Pair("Message", notificationMoshi.a.a(Any::class.java).f(data))
                        )
                    } else {
                        AnalyticsHolder.logger.error(
                                "Messaging",
                                MessageHandlingException("Unexpected error occurred on downstream message parsing", e),
                                Pair("Message Type", type),
                                Pair("Message", notificationMoshi.a.a(Any::class.java).f(data))
                        )
                    }
                    // The fallback gets the raw data. Its exceptions are swallowed, so a failed
                    // parse always returns MaybeEmpty.
                    try {
                        @Suppress("UNCHECKED_CAST")
                        (this.callback as Function1<Any?, Any?>?)?.invoke(data as Map<String, Any?>)
                    } catch (_: Exception) {
                    }
                    result = MaybeEmpty.INSTANCE
                }
                return result
            }
            1 -> {
                val result1: Result<Unit>
                val tokenState = argument as TokenState
                val task = this.receiver as FcmTokenRegistrationTask
                val completer = this.extra as WorkCompleter
                val token = this.callback as String
                result1 = try {
                    // An already synced token only finishes the work; otherwise the token is
                    // stored before `register` runs, and completion reports an update.
                    if (tokenState == TokenState.SYNCED) {
                        completer.finish()
                    } else {
                        task.fcmTokenManager.storeToken(token)
                        task.fcmTokenManager.register()
                        completer.finishWithUpdate()
                    }
                    Result.success(Unit)
                } catch (err: Throwable) {
                    // Any throwable, including one from `finish`, becomes a failed `Result`
                    // instead of propagating.
                    Result.failure(err)
                }
                val error = result1.exceptionOrNull()
                if (error != null) {
                    // The failure is logged but still returned to the caller.
                    AnalyticsHolder.logger.logFailure("FCM", "The FCM token registration has been failed", error)
                }
                return result1
            }
            2 -> {
                // Only `Exception` is caught, so errors that are not exceptions still propagate.
                try {
                    @Suppress("UNCHECKED_CAST")
                    (this.receiver as Function1<Any?, Any?>).invoke(argument)
                } catch (e: Exception) {
                    @Suppress("UNCHECKED_CAST")
                    val errorCallback = this.callback as Function1<Any?, Any?>?
                    if (errorCallback != null) {
                        // A supplied error handler takes over completely, and nothing is logged.
                        errorCallback(e)
                    } else {
                        val event = AnalyticsHolder.logger.newEvent()
                        @Suppress("UNCHECKED_CAST")
                        val tags = this.extra as Array<String>
                        // Without a handler, the tags given at construction label a new event
                        // carrying the exception.
                        event.withTags(*tags)
                        event.throwable = e
                        event.submit()
                    }
                }
                // Returns `Unit` whether the action succeeded or failed.
                return Unit
            }
            3 -> {
                val event = callback as LogEvent
                val eventId = extra as String
                val analysis = receiver as AnalyticsLogger
                val pendingGroups = analysis.pendingGroups
                try {
                    // A missing group makes `!!` throw, which the catch below turns into an ERROR
                    // log event.
                    val group = pendingGroups[eventId]!!
                    // A group with fewer than two entries publishes the original event. With three
                    // entries, for example, the event's message, tags, levels and throwable are
                    // copied into a `GroupedLogEvent` over the whole group.
                    if (group.size < 2) {
                        analysis.publish(event)
                    } else {
                        val groupedEvent = GroupedLogEvent(
                            analysis,
                            group,
                            event.message,
                            event.tags,
                            event.level,
                            event.throwable,
                            event.consoleLevel
                        )
                        // The optional group callback sees the grouped event before it is
                        // published.
                        event.groupCallback?.invoke(groupedEvent)
                        analysis.publish(groupedEvent)
                    }
                } catch (e: Exception) {
                    analysis.log(
                        LogEvent(
                            analysis,
                            message = e.message ?: "",
                            level = LogLevel.ERROR,
                            throwable = e
                        )
                    )
                }
                // The timer and the pending group are cleared even after a failure, so the same id
                // can start a fresh group.
                analysis.groupTimers.remove(eventId)
                pendingGroups.remove(eventId)
                return Unit
            }
            else -> {
                // The completer is finished only after the update has been applied; if
                // `applyUpdate` throws, `finish` is never reached.
                ConfigStore.applyUpdate(this.receiver as ConfigStore, (this.extra as ConfigUpdate).values)
                (this.callback as WorkCompleter).finish()
                return Unit
            }
        }
    }
}
