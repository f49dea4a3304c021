package ir.dorravo.referrer

import time.TimeSpan

/**
 * An install referrer read from a store: whether it is available, the store, the install and
 * click times, and the referrer string.
 */
class ReferrerData(
    @JvmField val availability: Boolean,
    @JvmField val store: String,
    @JvmField val installBeginTime: TimeSpan,
    @JvmField val referrerClickTime: TimeSpan,
    @JvmField val referrer: String
)
