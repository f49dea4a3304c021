package sending

/** Stand-in for the SDK's send policy (a renamed library internal), under the name the notification action task uses. */
typealias SendPriority = delivery.SendPolicy
