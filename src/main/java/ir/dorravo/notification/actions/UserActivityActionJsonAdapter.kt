/*
 * Reads and writes UserActivityAction as a JSON object with the keys activity_extra and
 * action_data, where action_data fills activityClassName. fromJson walks the object once, matches
 * each name against the options table and hands each value to Moshi's String adapter. It then
 * builds the object. toJson writes both keys in a fixed order.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil

internal class UserActivityActionJsonAdapter public constructor(moshi: Moshi) :
    JsonAdapter<UserActivityAction>() {
  /**
   * The key order matters because selectName returns a position in this table, so in fromJson 0
   * means activity_extra and 1 means action_data.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("activity_extra", "action_data")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "activityExtra")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "activityClassName")

  @Suppress("CheckResult")
  override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(").append("UserActivityAction").append(')') }

  @Suppress("CheckResult")
  override fun fromJson(reader: JsonReader): UserActivityAction {
    var activityExtra: String? = null
    var activityClassName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A name that is not in the options gives -1, and both its name and its value are skipped,
      // so unknown keys are ignored.
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> activityExtra = this.nullableStringAdapter.fromJson(reader)
        1 -> activityClassName = this.stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("activityClassName",
            "action_data", reader)
      }
    }
    reader.endObject()
    // If action_data is absent this throws missingProperty. An explicit null for it was already
    // rejected inside the loop. When a key appears twice, the last value is kept.
    return UserActivityAction(
        activityExtra = activityExtra,
        activityClassName = activityClassName ?: throw JsonUtil.missingProperty("activityClassName", "action_data",
            reader)
    )
  }

  @Suppress("CheckResult")
  override fun toJson(writer: JsonWriter, value_: UserActivityAction?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("activity_extra")
    this.nullableStringAdapter.toJson(writer, value_.activityExtra)
    writer.name("action_data")
    this.stringAdapter.toJson(writer, value_.activityClassName)
    writer.endObject()
  }
}
