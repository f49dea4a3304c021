/*
 * Reads and writes WebViewAction as an object with one key, url. fromJson records in mask0 whether
 * url was seen. If url was missing, it calls the synthetic defaults constructor through reflection
 * so the class default applies. That constructor is cached after the first lookup.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonUtil

internal class WebViewActionJsonAdapter public constructor(moshi: Moshi) :
    JsonAdapter<WebViewAction>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "webUrl")

  /**
   * This is volatile so that a constructor cached by one thread is seen by the others. Two threads
   * may still both look it up.
   */
  @Volatile
  private var constructorRef: Constructor<WebViewAction>? = null

  @Suppress("CheckResult")
  override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(").append("WebViewAction").append(')') }

  @Suppress("CheckResult")
  override fun fromJson(reader: JsonReader): WebViewAction {
    var webUrl: String? = null
    // The value -1 sets every bit. Bit 0 stays set while url is unseen, which marks that parameter
    // as one that takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          webUrl = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // For example, {"url":"a"} or {"url":null} clears bit 0 and gives 0xfffffffe, which takes the
    // direct call. An empty object {} leaves -1 and takes the reflective path.
    if (mask0 == 0xfffffffe.toInt()) {
      return WebViewAction(
          webUrl = webUrl
      )
    } else {
      val localConstructor: Constructor<WebViewAction> = this.constructorRef ?:
          WebViewAction::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
              JsonUtil.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          webUrl,
          mask0,
          null
      )
    }
  }

  @Suppress("CheckResult")
  override fun toJson(writer: JsonWriter, value_: WebViewAction?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    this.nullableStringAdapter.toJson(writer, value_.webUrl)
    writer.endObject()
  }
}
