package xa

/** The SDK's notification component type under the renamed name the start-up uses: the same type as components.NotificationComponent. */
typealias NotificationComponent = components.NotificationComponent

/** The component made at start, under the renamed name: components.NotificationComponentImpl. */
typealias NotificationComponentImpl = components.NotificationComponentImpl
