@file:JvmName("UrlChecks")

package utils

import android.net.Uri
import android.webkit.URLUtil

/**
 * Stand-in for the SDK's URL check (a renamed library internal): a download address must be a
 * well-formed http(s) URL with a host.
 */
fun isValidUrl(url: String?): Boolean =
    url != null && URLUtil.isNetworkUrl(url) && URLUtil.isValidUrl(url) && !Uri.parse(url).host.isNullOrEmpty()
