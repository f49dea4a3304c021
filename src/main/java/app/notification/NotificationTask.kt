/*
 * Runs one of several deferred jobs chosen by kind, with first and second holding that job's
 * inputs. Kind 0 builds a notification. Kind 1 decides vibration and a custom sound for an already
 * built notification and wraps it in a Single. Kind 2 opens a link, kind 3 queues an intent and
 * starts the messaging event service with a status code as result, and kind 4 passes input to
 * PipesClient. Any other kind passes an event to its handler.
 */
package app.notification

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log
import com.google.firebase.messaging.A_2
import com.google.firebase.messaging.J_2
import common.NotificationBuilder
import completables.CompletableToSingle
import completables.CreateCompletable
import completables.FinallyCompletable
import downloads.SoundCache
import events.Event
import handlers.EventHandler
import helpers.TimeUtils
import holders.SoundPlayback
import ir.dorravo.internal.l
import ir.dorravo.notification.messages.downstream.NotificationMessage
import java.util.ArrayDeque
import java.util.concurrent.Callable
import org.apache.tika.pipes.PipesClient
import parsing.PipesInput
import rx.Single

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
class NotificationTask(
    val first: Any?,
    val kind: Int,
    val second: Any?
) : Callable<Any?> {
    override fun call(): Any? {
        return when (kind) {
            0 -> {
                (second as Notification.Builder).build()
            }

            1 -> {
                val args = first as NotificationBuilder
                val notification = second as Notification
                val message = args.message as NotificationMessage
                val applicationContext = args.context as Context
                val audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

                val ringerMode = audioManager.ringerMode
                // In vibrate mode only the vibrate default is added. In normal mode, vibration and
                // sound are added only when message.b() is true and the sound settings are
                // enabled; silent mode and all other cases return the notification unchanged.
                if (ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
                    if (ringerMode == AudioManager.RINGER_MODE_NORMAL && message.b() && (args.settings as SoundSettings).isEnabled()) {
                        notification.defaults = notification.defaults or Notification.DEFAULT_VIBRATE
                        val soundFileName = message.u!!
                        // When the sound file has no cached path, the notification is returned at
                        // once but still carries the vibrate default set just above.
                        val path = (args.soundCache as SoundCache).pathFor(soundFileName)
                            ?: return Single.just(notification)
                        // For example, a configured value of 3000 becomes millis(3000), while -1
                        // gives the five-second default.
                        val configured = (args.serverConfig as l).h("notif_max_sound_duration").get()
                        // A negative configured duration falls back to the default length
                        val maxLength = (if ((configured as Number).toLong() < 0L) null else configured) as Long?
                        val playSoundFileMaxLength =
                            if (maxLength != null) TimeUtils.millis(maxLength) else TimeUtils.seconds(5L)
                        // Playback becomes a Completable whose start action runs the player and
                        // whose finally step stops it, so the player is stopped whether playback
                        // completes or fails; CompletableToSingle pairs this with the notification
                        // as the value.
                        val statement = SoundPlayback(path, 7, playSoundFileMaxLength)
                        val player = MediaPlayer()
                        val start = PlayerAction(player, statement)
                        val playback = CreateCompletable(start, 0)
                        val stop = PlayerAction(statement, player)
                        val withCleanup = FinallyCompletable(playback, stop, 0)
                        return CompletableToSingle(withCleanup, null, notification)
                    }
                } else {
                    notification.defaults = notification.defaults or Notification.DEFAULT_VIBRATE
                }
                Single.just(notification)
            }

            2 -> {
                (first as NotificationController).linkHandler.open(second as String)
                Unit
            }

            3 -> {
                val context = first as Context
                val intent = second as Intent
                val starter = A_2.p()
                Log.isLoggable("FirebaseMessaging", 3)
                (starter.O as ArrayDeque<Any?>).offer(intent)
                val serviceIntent = Intent("com.google.firebase.MESSAGING_EVENT")
                serviceIntent.setPackage(context.packageName)
                // The service class name is resolved once and cached in starter.L under the
                // starter's lock. A name beginning with a dot gets the package name prefixed, so
                // ".MyService" in package "a.b" becomes "a.b.MyService". An unresolved service or
                // one from another package leaves the name null and the cache empty, so the lookup
                // runs again next time.
                val serviceClassName: String? = synchronized(starter) {
                    val cached = starter.L as String?
                    if (cached != null) {
                        cached
                    } else {
                        val info = context.packageManager.resolveService(serviceIntent, 0)
                        val serviceInfo = info?.serviceInfo
                        if (serviceInfo != null && context.packageName == serviceInfo.packageName && serviceInfo.name != null) {
                            starter.L = if (serviceInfo.name.startsWith(".")) {
                                context.packageName + serviceInfo.name
                            } else {
                                serviceInfo.name
                            }
                            starter.L as String?
                        } else {
                            null
                        }
                    }
                }
                if (serviceClassName != null) {
                    Log.isLoggable("FirebaseMessaging", 3)
                    serviceIntent.setClassName(context.packageName, serviceClassName)
                }
                // The result stays 401 if a SecurityException is thrown, becomes 402 on
                // IllegalStateException, 404 when the start call returns null, and -1 when it
                // returns a component.
                var result = 401
                try {
                    val started = if (starter.v(context)) {
                        J_2.c(context, serviceIntent)
                    } else {
                        context.startService(serviceIntent)
                    }
                    result = if (started == null) 404 else -1
                } catch (e: SecurityException) {
                } catch (e: IllegalStateException) {
                    e.toString()
                    result = 402
                }
                result
            }

            4 -> {
                PipesClient.a(first as PipesClient, second as PipesInput)
            }

            else -> {
                (first as EventHandler).handle(second as Event)
                Unit
            }
        }
    }
}
