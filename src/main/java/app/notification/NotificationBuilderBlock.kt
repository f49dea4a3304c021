/*
 * Fills in a Notification.Builder one part per call. Each instance is bound to an index, and its
 * invoke() runs only the step for that index, reading the message, context, adapters, sound config
 * and stats from the shared captures object. The steps cover buttons, ticker, auto-cancel, ongoing
 * flag, channel, lights, sound, badge number, priority, tap and dismiss intents, image view, title
 * and text, big-text and big-picture styles, and the small and large icons. Several steps write
 * the same builder field: steps 15 and 16 both set the small icon, and steps 13 and 14 both set
 * the style, so whichever runs later wins. Validation problems are counted in captures.stats, and
 * the step then uses a default.
 */
package app.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.media.AudioManager
import android.provider.Settings
import android.widget.RemoteViews
import builders.NotificationBuilderCaptures
import app.logging.AnalyticsHolder
import app.util.UriUtils
import app.util.drawableId
import app.util.resolveName
import com.lannedor.mbank.R
import ir.dorravo.notification.actions.FallbackAction
import ir.dorravo.notification.ui.TrampolineActivity
import kotlin.jvm.internal.Lambda
import kotlin.random.Random

/**
 * A zero-argument function object in which index picks the single build step that invoke()
 * performs, so building a whole notification needs one instance per step over the same captures
 * and builder.
 */
internal class NotificationBuilderBlock(
    val captures: NotificationBuilderCaptures,
    val notificationBuilder: Notification.Builder,
    val index: Int
) : Lambda<Any>(0), functions.NoArgFunction<Any> {
    override fun invoke(): Any {
        when (index) {
            0 -> {
                val context = captures.context
                val stats = captures.stats
                val notification = captures.message
                if (!notification.buttons.isEmpty()) {
                    // Each label is the button's id, or "Button#<position>" when the id is null.
                    // For example, a third button with no id gets "Button#2". The label travels as
                    // the button_id extra, which lets a click be matched back to its button.
                    val names = notification.buttons.mapIndexed { index, btn -> btn.id ?: "Button#$index" }
                    for ((index, button) in notification.buttons.withIndex()) {
                        // A blank icon name quietly uses the empty-icon drawable. A named icon
                        // that resolves to 0 uses the same drawable but is also counted as
                        // BUTTON_ICON_NOT_EXIST.
                        val iconId = if (button.icon.isNullOrBlank()) {
                            context.resources.getIdentifier("metrix_ic_empty", "drawable", context.packageName)
                        } else {
                            context.drawableId(button.icon!!).run {
                                if (this == 0) {
                                    stats.incrementErrorCount(notification, ValidationError.BUTTON_ICON_NOT_EXIST)
                                    context.resources.getIdentifier("metrix_ic_empty", "drawable", context.packageName)
                                } else {
                                    this
                                }
                            }
                        }
                        // Button uses its id as the unique connecting key.
                        val buttonId = names[index]
                        val btnAction = button.action
                        // A FallbackAction is still attached to the button; it is only recorded as
                        // BAD_BUTTON_ACTION.
                        if (btnAction is FallbackAction)
                            stats.incrementErrorCount(notification, ValidationError.BAD_BUTTON_ACTION)
                        // Every intent here targets the same activity with no data, so with equal
                        // request codes Android treats them as one PendingIntent, and
                        // FLAG_UPDATE_CURRENT would overwrite the earlier extras. A random code
                        // keeps each button's extras apart; collisions are unlikely but not ruled
                        // out.
                        val reqCode = Random.Default.nextInt()
                        // The whole message and the action go into the intent as JSON, so the
                        // receiving activity can handle the click from the extras alone.
                        val stringifiedNotification = captures.messageAdapter.toJson(notification)
                        val serializedAction = captures.actionAdapter.toJson(btnAction)
                        val tapIntent = Intent(context, TrampolineActivity::class.java).apply {
                            putExtra("action", serializedAction)
                            putExtra("notification", stringifiedNotification)
                            putExtra("response_action", "clicked")
                            if (buttonId != null) {
                                putExtra("button_id", buttonId)
                            }
                        }
                        // FLAG_IMMUTABLE stops whoever fires the intent from changing its extras.
                        val tapPendingIntent = PendingIntent.getActivity(context, reqCode, tapIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                        val action = Notification.Action.Builder(Icon.createWithResource(context, iconId), button.title, tapPendingIntent)
                        notificationBuilder.addAction(action.build())
                    }
                }
            }

            1 -> {
                // A null or blank ticker leaves the builder's ticker unset.
                if (!captures.message.ticker.isNullOrBlank()) {
                    notificationBuilder.setTicker(captures.message.ticker)
                }
            }

            2 -> {
                // Tapping the notification removes it from the shade.
                notificationBuilder.setAutoCancel(
                    true
                )
            }

            3 -> {
                // Copies the message's ongoing flag; when true, the user cannot swipe the
                // notification away.
                notificationBuilder.setOngoing(captures.message.ongoing)
            }

            // Picks the channel. An explicit channelId always wins. Otherwise the choice rests on
            // two facts: whether the message has a color, and whether its sound can play, which
            // needs a sound on the message, sound enabled in soundConfig and the ringer in normal
            // mode.
            4 -> {
                val soundConfig = captures.soundConfig
                val context = captures.context
                val silentChannelID: String
                val silentChannelName: String
                val defaultChannelID: String
                val defaultChannelName: String
                val audioService = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val ringerMode = audioService.ringerMode

                val ledColor = captures.message.color
                val id = captures.message.channelId

                if (!id.isNullOrBlank()) {
                    notificationBuilder.run { setChannelId(captures.message.channelId) }
                } else if (captures.message.hasColor() && captures.message.hasSound() && soundConfig.isEnabled() && ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                    // The LED color is part of the channel id
                    silentChannelID = "__metrix_notif_silent_channel_id" + ledColor
                    silentChannelName = "Alternative Channel"
                    val showLight = true
                    notificationBuilder.setChannelId(silentChannelID)
                    // With playable sound and a color, for example 255, the channel id ends in 255
                    // and the channel is created with lights in that color. Each color therefore
                    // gets its own channel, since a channel's light setting is fixed once it is
                    // created.
                    captures.createChannel(silentChannelID, silentChannelName, showLight, ledColor?.toDouble()?.toInt())

                } else if (captures.message.hasSound() && soundConfig.isEnabled() && ringerMode == AudioManager.RINGER_MODE_NORMAL && !captures.message.hasColor()) {
                    // With playable sound and no color, all such messages share one channel,
                    // created with lights on and color 0.
                    silentChannelID = "__metrix_notif_silent_channel_id"
                    silentChannelName = "Alternative Channel"
                    val showLight = true
                    notificationBuilder.setChannelId(silentChannelID)
                    captures.createChannel(silentChannelID, silentChannelName, showLight, 0)

                } else if (captures.message.hasSound() && soundConfig.isEnabled() && ringerMode == AudioManager.RINGER_MODE_NORMAL || !captures.message.hasColor()) {
                    // The two branches above cover every playable-sound case, so by this point the
                    // outer test reduces to !hasColor, and this inner test then holds as well. A
                    // message with no color and no playable sound gets the plain default channel,
                    // without lights.
                    if ((!captures.message.hasSound() || !soundConfig.isEnabled() || ringerMode != AudioManager.RINGER_MODE_NORMAL) && !captures.message.hasColor()) {
                        defaultChannelID = "__metrix_notif_channel_id"
                        defaultChannelName = "Default Channel"
                        val showLight = false
                        notificationBuilder.setChannelId(defaultChannelID)
                        captures.createChannel(defaultChannelID, defaultChannelName, showLight, 0)
                    }
                } else {
                    // The remaining case is a color without playable sound. The color is appended
                    // to the default id, and the channel is created with lights off while still
                    // being given the color.
                    defaultChannelID = "__metrix_notif_channel_id" + ledColor
                    defaultChannelName = "Default Channel"
                    val showLight = false
                    notificationBuilder.setChannelId(defaultChannelID)
                    captures.createChannel(defaultChannelID, defaultChannelName, showLight, ledColor?.toDouble()?.toInt())
                }

            }

            5 -> {
                val notification = captures.message
                if (notification.hasColor()) {
                    notificationBuilder.setLights(notification.color!!.toDouble().toInt(), notification.ledOnTime, notification.ledOffTime)
                } else {
                    captures.stats.incrementErrorCount(notification, ValidationError.LED_WRONG_FORMAT)
                }
            }

            6 -> {
                val notification = captures.message
                val app = captures.context
                val soundConfig = captures.soundConfig

                val audioSer = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val ringerMode = audioSer.ringerMode

                // Sound counts as present only when UriUtils accepts the sound string as a URI.
                val hasSound = UriUtils.isUri(notification.sound)
                // When the message's own sound could play, this step sets no sound. In every other
                // case it sets the system default notification sound.
                if (hasSound && soundConfig.isEnabled() && ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                    // nothing
                } else {
                    notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                }
            }

            7 -> {
                val badget = captures.message.badgeCount
                // A null badge count is skipped quietly. A count of 3 sets the number to 3, while
                // 0 or a negative value only logs a debug line.
                badget?.also {
                    val count = it.toInt()
                    if (count > 0)
                        notificationBuilder.setNumber(count)
                    else
                        AnalyticsHolder.instance.debug("Notification", "Notification badge value should not be less than 1 otherwise it will be ignored")
                }
            }

            8 -> {
                // There are 5 priority levels: -2 to 2
                when (captures.message.priority) {
                    -2 -> {
                        notificationBuilder.setPriority(Notification.PRIORITY_MIN)
                    }

                    -1 -> {
                        notificationBuilder.setPriority(Notification.PRIORITY_LOW)
                    }

                    0 -> {
                        notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT)
                    }

                    1 -> {
                        notificationBuilder.setPriority(Notification.PRIORITY_HIGH)
                    }

                    2 -> {
                        notificationBuilder.setPriority(Notification.PRIORITY_MAX)
                    }

                    else -> {
                        // Any value outside -2..2, for example 5 or -7, is treated as
                        // PRIORITY_MAX.
                        notificationBuilder.setPriority(Notification.PRIORITY_MAX)
                    }
                }
            }

            9 -> {
                val notification = captures.message
                val context = captures.context
                val action = notification.action
                // The main action is attached even when it is a FallbackAction, which is only
                // recorded as BAD_ACTION.
                if (action is FallbackAction)
                    captures.stats.incrementErrorCount(notification, ValidationError.BAD_ACTION)
                // The request code is random for the same reason as in the button intents, so this
                // intent does not replace a button's PendingIntent.
                val reqCode = Random.Default.nextInt()
                val notificationAction = action
                val stringifiedNotification = captures.messageAdapter.toJson(notification)
                val serializedAction = captures.actionAdapter.toJson(notificationAction)
                // These are the same extras as a button click but without button_id, which is how
                // a tap on the body differs from a tap on a button.
                val tapIntent = Intent(context, TrampolineActivity::class.java).apply {
                    putExtra("action", serializedAction)
                    putExtra("notification", stringifiedNotification)
                    putExtra("response_action", "clicked")
                }
                val tapPendingIntent = PendingIntent.getActivity(context, reqCode, tapIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                notificationBuilder.setContentIntent(tapPendingIntent)
            }

            10 -> {
                val app = captures.context
                val reqCode = Random.Default.nextInt()
                val notification = captures.message
                val context = app
                val stringifiedNotification = captures.messageAdapter.toJson(notification)
                // A dismissal carries no action, only the serialized message and response_action
                // "dismissed".
                val dismissIntent = Intent(captures.context, TrampolineActivity::class.java).apply {
                    putExtra("notification", stringifiedNotification)
                    putExtra("response_action", "dismissed")
                }
                val dismissPendingIntent = PendingIntent.getActivity(context, reqCode, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                notificationBuilder.setDeleteIntent(dismissPendingIntent)
            }

            11 -> {
                // With an image URL, the collapsed view is replaced by a layout that shows only
                // the loaded bitmap. Step 12 checks the same URL and skips the title and text in
                // that case.
                if (!captures.message.imageUrl.isNullOrBlank()) {
                    RemoteViews(captures.context.packageName, R.layout.metrix_notification_image_view)
                        .run {
                            setImageViewBitmap(R.id.imageBG, captures.soundResolver.loadBitmap(captures.message.imageUrl!!))
                            notificationBuilder.setCustomContentView(this)
                        }
                }
            }

            12 -> {
                val notification = captures.message
                if (notification.imageUrl.isNullOrBlank()) {
                    // A blank title or text falls back to fallbackTitle or fallbackText. For
                    // example, a title of "" with fallbackTitle "Sale" shows "Sale".
                    val titleValue = if (notification.title.isNullOrBlank())
                        notification.fallbackTitle
                    else
                        notification.title
                    val textValue = if (notification.text.isNullOrBlank())
                        notification.fallbackText
                    else
                        notification.text
                    notificationBuilder.setContentTitle(titleValue)
                    notificationBuilder.setContentText(textValue)
                }
            }

            13 -> {
                val notification = captures.message
                // Both title and bigTitle read fallbackTitle, so the expanded title is
                // fallbackTitle, or title when fallbackTitle is blank.
                val title = notification.fallbackTitle
                val bigTitle = notification.fallbackTitle
                val text = notification.fallbackText
                // The style is applied only when a fallback title or fallback text exists. For
                // example, fallbackTitle "A" with blank fallbackText gives the title "A" and takes
                // the body from text.
                if (title.isNullOrBlank().not() || text.isNullOrBlank().not()) {
                    val style = Notification.BigTextStyle()
                    style.setBigContentTitle(if (bigTitle.isNullOrBlank()) notification.title else bigTitle)
                    val bigStyleText = if (text.isNullOrBlank()) notification.text else text
                    style.bigText(bigStyleText)
                    if (notification.summary.isNullOrBlank().not()) {
                        style.setSummaryText(notification.summary)
                    }
                    notificationBuilder.setStyle(style)
                }
            }

            14 -> {
                val soundService = captures.soundResolver
                val notification = captures.message
                val picUrl = notification.pictureUrl
                // Without a pictureUrl this step leaves any style already on the builder in place.
                // With one, the style replaces whatever step 13 set.
                if (picUrl.isNullOrBlank().not()) {
                    val style = Notification.BigPictureStyle()
                    val title = notification.fallbackTitle
                    if (title.isNullOrBlank().not()) {
                        style.setBigContentTitle(title)
                    }
                    if (notification.summary.isNullOrBlank().not())
                        style.setSummaryText(notification.summary)
                    // show large icon in expanded mode
                    if (notification.bigLargeIconUrl.isNullOrBlank().not())
                        style.bigLargeIcon(
                            soundService.loadBitmap(
                                notification.bigLargeIconUrl
                            )
                        )
                    // Every bitmap in this style comes from captures.soundResolver.loadBitmap,
                    // just like the image view and the icons.
                    style.bigPicture(soundService.loadBitmap(notification.pictureUrl))
                    notificationBuilder.setStyle(style)
                }
            }

            15 -> {
                val context = captures.context
                // Falls back to the app icon when the empty icon resource is missing
                val emptyIconId = context.resources.getIdentifier("metrix_ic_empty", "drawable", context.packageName)
                // getIdentifier returns 0 when the drawable is missing, which is why the app's own
                // icon is used when the result is not positive.
                notificationBuilder.setSmallIcon(emptyIconId.takeIf { it > 0 }
                    ?: context.applicationInfo.icon)
            }

            16 -> {
                val iconId: Int
                val notification = captures.message
                val context = captures.context
                val hideSmallIcon = notification.hideSmallIcon
                val iconUri = notification.smallIconName
                val iconUrl = notification.smallIconUrl
                // When hideSmallIcon is true, this step leaves the small icon as it was, for
                // example whatever step 15 set.
                if (hideSmallIcon != true) {
                    // it overrides icon from smallIconName
                    if (iconUrl != null && UriUtils.isUri(iconUrl)) {
                        // A URL takes precedence over smallIconName, and its bitmap becomes the
                        // icon.
                        notificationBuilder.setSmallIcon(Icon.createWithBitmap(captures.soundResolver.loadBitmap(iconUrl)))
                    } else if (!iconUri.isNullOrBlank()) {
                        iconId = context.drawableId(iconUri)
                        if (iconId > 0) {
                            notificationBuilder.setSmallIcon(iconId)
                        } else {
                            // when could not find file in resources then use empty icon
                            captures.stats.incrementErrorCount(notification, ValidationError.ICON_NOT_EXIST)
                            notificationBuilder.setSmallIcon(context.resources.getIdentifier("metrix_ic_empty", "drawable", context.packageName).takeIf { it > 0 }
                                ?: context.applicationInfo.icon)
                        }
                    } else {
                        // when smallIconName is empty then use ic_silhouette
                        iconId = context.resources.getIdentifier("ic_silhouette", "drawable", context.packageName)
                        notificationBuilder.setSmallIcon(iconId.takeIf { it > 0 }
                            ?: context.applicationInfo.icon)
                    }
                }

            }

            else -> {
                val notification = captures.message
                // largeIconRef is first passed through resolveName, and the bitmap is loaded from
                // the resolved value.
                if (notification.largeIconRef.isNullOrBlank().not()) {
                    val icon = captures.context.resolveName(notification.largeIconRef.orEmpty())
                    notificationBuilder.setLargeIcon(captures.soundResolver.loadBitmap(icon))
                }
            }
        }
        // Each step is run only for its effect on the builder, so the result is always Unit.
        return Unit
    }
}
