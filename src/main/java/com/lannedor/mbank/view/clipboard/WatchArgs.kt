/*
 * What the clipboard view judges a copied number against: the transfer page's arguments (transfer
 * or loan mode) and the destination number already in the fields.
 */
package com.lannedor.mbank.view.clipboard

import android.os.Bundle

class WatchArgs(val arguments: Bundle?, val destinationNumber: String?)
