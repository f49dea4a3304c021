package ir.dorravo.referrer

import android.os.IInterface

/**
 * The Myket store's install referrer service interface.
 */
interface MyketReferrerService : IInterface
