package ir.dorravo.referrer

/**
 * The connection to the Bazaar referrer service; onConnected runs once the service is bound.
 */
class BazaarReferrerConnection(@JvmField val onConnected: () -> Unit) {
    @JvmField
    var service: BazaarReferrerService? = null
}
