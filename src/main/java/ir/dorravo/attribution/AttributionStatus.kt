package ir.dorravo.attribution

/**
 * Whether the install has been attributed yet.
 */
enum class AttributionStatus {
    ATTRIBUTED, NOT_ATTRIBUTED_YET, ATTRIBUTION_NOT_NEEDED, UNKNOWN
}
