package app.flush

import continuation.ContextProvider
import continuation.Streams
import diagnostics.TagLogger

class FlushJob(
    val items: List<Any?>,
    val persistEnabled: Boolean,
    val store: FlushStore,
) {
    suspend operator fun invoke(provider: ContextProvider) {
        // Step 1 — wait until all items are handled
        TagLogger.log(3, "CXCP")
        // Runs before the flush below, so the store is flushed only after every item has gone
        // through processing.
        Streams.process(items)

        // Step 2 — flush the store when configured, suspending until it completes
        TagLogger.log(3, "CXCP")
        if (persistEnabled) {
            TagLogger.log(3, "CXCP")
            val timeoutMs = TimeoutConfig.flushTimeout
            store.flush(timeoutMs)
            TagLogger.log(3, "CXCP")
        }
    }
}
