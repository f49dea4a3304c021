package ir.dorravo.attribution

/**
 * Set by the host to receive the attribution data.
 */
interface AttributionListener
