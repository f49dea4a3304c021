package ir.dorravo.referrer

import android.os.IInterface

/**
 * The Bazaar store's referrer service interface.
 */
interface BazaarReferrerService : IInterface
