package app.flush

import app.util.Logger2

/**
 * Waits for the given tasks, optionally flushes the sink's queue, then either
 * applies the flush timeout or flushes through a freshly opened channel.
 */
public suspend fun flushCoroutine(
    value: List<*>,
    flush: Boolean,
    sink: Buffer,
    dnaLock: Boolean,
    flushProvider: Boolean,
    attempt: Int,
) {
    Logger2.submitResultBridge(3, "CXCP")
    continuation.C_2.r(value)
    Logger2.submitResultBridge(3, "CXCP")
    if (flush) {
        Logger2.submitResultBridge(3, "CXCP")
        Output.awaitReady(sink.queue, 0, 6)
        Logger2.submitResultBridge(3, "CXCP")
    }
    // Without flushProvider this returns early, so the channel flush never runs; with it, no
    // timeout is set.
    if (!flushProvider) {
        // The timeout is only applied on the first attempt
        if (dnaLock && attempt == 0) {
            Logger2.submitResultBridge(3, "CXCP")
            sink.setTimeout(TimeoutConfig.BUFFER_FLUSH_MS)
            Logger2.submitResultBridge(3, "CXCP")
        }
        return
    }
    Logger2.submitResultBridge(3, "CXCP")
    // The use block closes the channel even if flush throws, and each call opens a fresh channel.
    sink.activity.emitter.open().use { channel ->
        channel.flush(attempt == 0)
    }
}
