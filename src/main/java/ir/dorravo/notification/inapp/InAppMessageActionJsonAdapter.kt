/*
 * Reads and writes InAppMessageAction as an object with the keys id, close and action. The action
 * value goes to whatever adapter the Moshi instance holds for ActionHandler. fromJson clears one
 * bit of mask0 for each key it sees. Only when all three keys are present does it call the
 * constructor directly. Otherwise it reflectively calls the synthetic defaults constructor, so
 * missing keys take the data class defaults. toJson always writes all three names.
 */
package ir.dorravo.notification.inapp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import handlers.ActionHandler
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonUtil

internal class InAppMessageActionJsonAdapter public constructor(moshi: Moshi) :
    JsonAdapter<InAppMessageAction>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "close", "action")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "closing")

  private val nullableActionAdapter: JsonAdapter<ActionHandler?> =
      moshi.adapter(ActionHandler::class.java, emptySet(), "action")

  @Volatile
  private var constructorRef: Constructor<InAppMessageAction>? = null

  @Suppress("CheckResult")
  override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(").append("InAppMessageAction").append(')') }

  @Suppress("CheckResult")
  override fun fromJson(reader: JsonReader): InAppMessageAction {
    var id: String? = null
    // This starts as false, not null, so the reflective call never passes null for the primitive
    // boolean parameter.
    var closing: Boolean? = false
    var action: ActionHandler? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys are skipped, and a key that appears twice keeps its last value.
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // An explicit null for close is an error; it does not fall back to false.
          closing = this.booleanAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("closing", "close", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          action = this.nullableActionAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // Clearing bits 0, 1 and 2 gives 0xfffffff8. For example, {"id":"a","close":true} gives
    // 0xfffffffc, so the reflective path runs with bit 2 still set and action takes its default of
    // null.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return InAppMessageAction(
          id = id,
          closing = closing!!,
          action = action
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<InAppMessageAction> = this.constructorRef ?:
          InAppMessageAction::class.java.getDeclaredConstructor(String::class.java,
              Boolean::class.javaPrimitiveType, ActionHandler::class.java, Int::class.javaPrimitiveType,
              JsonUtil.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          id,
          closing,
          action,
          mask0,
          null
      )
    }
  }

  @Suppress("CheckResult")
  override fun toJson(writer: JsonWriter, value_: InAppMessageAction?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    this.nullableStringAdapter.toJson(writer, value_.id)
    writer.name("close")
    this.booleanAdapter.toJson(writer, value_.closing)
    writer.name("action")
    this.nullableActionAdapter.toJson(writer, value_.action)
    writer.endObject()
  }
}
