package ir.dorravo.attribution

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Keeps the latest attribution data; PROPERTIES lists the delegated properties in declaration
 * order (the data is the second).
 */
class AttributionStore {
    @JvmField
    val attributionDataDelegate: Delegate = Delegate()

    class Delegate : ReadWriteProperty<Any?, AttributionData> {
        private var value = AttributionData()

        fun getValue(property: KProperty<*>?): AttributionData = value

        override fun getValue(thisRef: Any?, property: KProperty<*>): AttributionData = value

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: AttributionData) {
            this.value = value
        }
    }

    companion object {
        @JvmField
        val PROPERTIES: Array<KProperty<*>?> = arrayOf(null, null)
    }
}
