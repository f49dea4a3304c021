/*
 * Reads and writes DownloadAppAction as JSON. fromJson walks the object once and maps each known
 * key to a local through its options index. It skips unknown keys and records in a bit mask which
 * optional keys were seen. When all of them were seen it calls the constructor directly; otherwise
 * it uses the Kotlin default-arguments constructor, found by reflection, so that missing optional
 * fields take their declared defaults.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonUtil
import app.time.Duration

internal class DownloadAppActionJsonAdapter(moshi: Moshi) : JsonAdapter<DownloadAppAction>() {

    /**
     * Holds the default-arguments constructor, looked up only while this is null and reused after
     * that.
     */
    @Volatile
    private var constructorRef: Constructor<DownloadAppAction>? = null

    /**
     * fromJson's when branches match on positions in this list: 0 is dl_url and 4 is
     * time_to_install.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "dl_url",
        "package_name",
        "open_immediate",
        "notif_title",
        "time_to_install"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),"downloadUrl")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "openImmediate")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "fileTitle")

    private val nullableTimeAdapter: JsonAdapter<Duration?> = moshi.adapter(Duration::class.java, emptySet(), "timeToInstall")

    override fun fromJson(reader: JsonReader): DownloadAppAction {
        var downloadUrl: String? = null
        var packageName: String? = null
        // This value is only a placeholder: when open_immediate is absent, the mask makes the
        // constructor use its default of true instead.
        var openImmediate = false
        var fileTitle: String? = null
        var timeToInstall: Duration? = null
        // A bit stays set for each optional field missing from the JSON, so its default value is used
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here with unexpectedNull, while an absent key fails
                // after the loop with missingProperty.
                0 -> downloadUrl = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull(
                    "downloadUrl",
                    "dl_url",
                    reader
                )

                1 -> packageName = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull(
                    "packageName",
                    "package_name",
                    reader
                )

                2 -> {
                    openImmediate = booleanAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull(
                        "openImmediate",
                        "open_immediate",
                        reader
                    )
                    // Bits follow constructor parameter positions, so the third parameter clears
                    // 0x4. Bits 0x1 and 0x2 belong to the required parameters and stay set, which
                    // has no effect because those parameters have no defaults.
                    mask = mask and 0x4.inv()
                }

                3 -> {
                    // A null value still counts as present and clears the bit.
                    fileTitle = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }

                4 -> {
                    timeToInstall = nullableTimeAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -29 is -1 with bits 0x4, 0x8 and 0x10 cleared (together 28), so all three optional keys
        // appeared. For example, a payload lacking time_to_install leaves the mask at -13, and the
        // reflective path runs.
        if (mask == -29) {
            return DownloadAppAction(
                downloadUrl = downloadUrl ?: throw JsonUtil.missingProperty("downloadUrl", "dl_url", reader),
                packageName = packageName ?: throw JsonUtil.missingProperty("packageName", "package_name", reader),
                openImmediate = openImmediate,
                fileTitle = fileTitle,
                timeToInstall = timeToInstall
            )
        }
        // The extra Int parameter receives the mask and the marker parameter receives null.
        val localConstructor = this.constructorRef ?: DownloadAppAction::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Boolean::class.javaPrimitiveType,
            String::class.java,
            Duration::class.java,
            Int::class.javaPrimitiveType,
            JsonUtil.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // Required fields are checked on this path too, so a missing dl_url or package_name fails
        // on both paths.
        return localConstructor.newInstance(
            downloadUrl ?: throw JsonUtil.missingProperty("downloadUrl", "dl_url", reader),
            packageName ?: throw JsonUtil.missingProperty("packageName", "package_name", reader),
            openImmediate,
            fileTitle,
            timeToInstall,
            mask,
            null
        )
    }

    /**
     * Writes all five names in a fixed order, even when the nullable values are null.
     */
    override fun toJson(writer: JsonWriter, value: DownloadAppAction?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("dl_url")
        stringAdapter.toJson(writer, value.downloadUrl)

        writer.name("package_name")
        stringAdapter.toJson(writer, value.packageName)

        writer.name("open_immediate")
        booleanAdapter.toJson(writer, value.openImmediate)

        writer.name("notif_title")
        nullableStringAdapter.toJson(writer, value.fileTitle)

        writer.name("time_to_install")
        nullableTimeAdapter.toJson(writer, value.timeToInstall)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(DownloadAppAction)"
    }
}
