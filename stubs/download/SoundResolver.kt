// Stands in for the SDK's file downloader (a renamed library internal): fetches a URL into the app's cache
// folder, or decodes it to a bitmap. android.resource:// and file:// addresses are read from the device.
package download

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.InputStream
import java.net.URL

class SoundResolver(@JvmField val context: Context) {

    private fun open(url: String): InputStream {
        val uri = Uri.parse(url)
        return when (uri.scheme) {
            "http", "https" -> URL(url).openStream()
            else -> context.contentResolver.openInputStream(uri) ?: throw java.io.IOException("Cannot open $url")
        }
    }

    /** Downloads the URL into the cache subfolder and returns the file. */
    fun load(url: String, folder: String): File {
        val dir = File(context.cacheDir, folder).apply { mkdirs() }
        val file = File(dir, Integer.toHexString(url.hashCode()))
        open(url).use { input -> file.outputStream().use { input.copyTo(it) } }
        return file
    }

    /** Decodes the image at the URL; null when it is not an image. */
    fun loadBitmap(url: String?): Bitmap? {
        if (url.isNullOrBlank()) return null
        return open(url).use { BitmapFactory.decodeStream(it) }
    }
}
