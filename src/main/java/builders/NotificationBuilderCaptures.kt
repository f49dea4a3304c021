package builders

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import app.notification.NotificationSoundConfig
import app.notification.NotificationStats
import com.squareup.moshi.JsonAdapter
import download.SoundResolver
import handler.ActionHandler
import ir.dorravo.notification.messages.downstream.NotificationMessage

/**
 * What the builder steps of one notification share: the context, the message, the error stats, the sound
 * setting, the image loader and the JSON adapters that put the message and its actions into tap intents.
 */
internal class NotificationBuilderCaptures(
    @JvmField val context: Context,
    @JvmField val message: NotificationMessage,
    @JvmField val stats: NotificationStats,
    @JvmField val soundConfig: NotificationSoundConfig,
    @JvmField val soundResolver: SoundResolver,
    @JvmField val messageAdapter: JsonAdapter<NotificationMessage>,
    @JvmField val actionAdapter: JsonAdapter<ActionHandler>,
) {
    /**
     * Creates the notification channel (an existing one keeps its settings); with lights on, the color
     * given (0 for the default) is the light's color.
     */
    fun createChannel(id: String, name: String, showLight: Boolean, color: Int?) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT)
        channel.enableLights(showLight)
        if (showLight && color != null && color != 0) {
            channel.lightColor = color
        }
        manager.createNotificationChannel(channel)
    }
}
