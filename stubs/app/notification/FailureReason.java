package app.notification;

/**
 * The notification build step that failed: each BuildStep reports its errors under one of these,
 * and NotificationStats counts build attempts and errors per reason.
 */
public enum FailureReason {
    UNKNOWN,
    CHANNEL_ID,
    SMALL_ICON,
    ICON,
    CONTENT,
    BIG_CONTENT,
    TICKER,
    PRIORITY,
    LED,
    SOUND,
    SOUND_DOWNLOAD,
    BADGE,
    ON_GOING,
    AUTO_CANCEL,
    ACTION_INTENT,
    DISMISS_INTENT,
    BACKGROUND_IMAGE,
    IMAGE,
    DIALOG_ICON,
    BUTTONS,
    FINALIZE
}
