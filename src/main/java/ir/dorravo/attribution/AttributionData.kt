package ir.dorravo.attribution

/**
 * The install's attribution as the server reports it.
 */
class AttributionData(
    @JvmField val acquisitionAd: String? = null,
    @JvmField val acquisitionAdSet: String? = null,
    @JvmField val acquisitionCampaign: String? = null,
    @JvmField val acquisitionSource: String? = null,
    @JvmField val acquisitionSubId: String? = null,
    @JvmField val attributionStatus: AttributionStatus? = null
)
