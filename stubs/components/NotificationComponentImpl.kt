package components

/** Stand-in for the SDK's generated notification component (a renamed library internal), the one NotificationComponent made at start. */
open class NotificationComponentImpl : NotificationComponent
