package app.notification;

/**
 * Stand-in for the SDK's notification build failure reasons (a renamed library internal): the step of the
 * notification builder that failed, or FINALIZE, SOUND_DOWNLOAD and UNKNOWN.
 */
public enum FailureReason {
    ACTION_INTENT,
    AUTO_CANCEL,
    BACKGROUND_IMAGE,
    BADGE,
    BIG_CONTENT,
    BUTTONS,
    CHANNEL_ID,
    CONTENT,
    DIALOG_ICON,
    DISMISS_INTENT,
    FINALIZE,
    ICON,
    IMAGE,
    LED,
    ON_GOING,
    PRIORITY,
    SMALL_ICON,
    SOUND,
    SOUND_DOWNLOAD,
    TICKER,
    UNKNOWN
}
