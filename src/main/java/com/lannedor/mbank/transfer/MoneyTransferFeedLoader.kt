/*
 * The destination loader of the money transfer page: the contacts and accounts of
 * DestinationBasedFeedLoader, loaded from the page's arguments (transfer or loan mode, and an
 * optional PEOPLE_ID).
 */
package com.lannedor.mbank.transfer

import android.os.Bundle

class MoneyTransferFeedLoader(arguments: Bundle?) : DestinationBasedFeedLoader(arguments)
