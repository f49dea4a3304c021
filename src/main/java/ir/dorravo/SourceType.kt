package ir.dorravo

/**
 * The SDK components that record themselves in the core lifecycle's source-type states once they
 * are set up; the names follow MetrixGlobals.initializers.
 */
enum class SourceType {
    CORE, SENTRY, LIFECYCLE, SESSION, REFERRER, ATTRIBUTION, ANALYTICS, DEEPLINK, NOTIFICATION
}
