// Stands in for the SDK's renamed resource and URI helpers: whether a string is a URI, a drawable's id by
// name, and a drawable name turned into its android.resource:// address (anything else is kept as it is).
package app.util

import android.content.Context
import android.net.Uri

object UriUtils {
    @JvmStatic
    fun isUri(value: String?): Boolean = !value.isNullOrBlank() && Uri.parse(value).scheme != null
}

fun Context.drawableId(name: String): Int = resources.getIdentifier(name, "drawable", packageName)

fun Context.resolveName(ref: String): String {
    val id = drawableId(ref)
    return if (id != 0) "android.resource://$packageName/$id" else ref
}
