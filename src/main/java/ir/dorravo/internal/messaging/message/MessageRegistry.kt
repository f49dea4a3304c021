package ir.dorravo.internal.messaging.message

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The SDK's registry of upstream message types: each message class under the type name the server
 * knows it by, and the one thread the registry's tasks run on, in order.
 */
class MessageRegistry {
    @JvmField
    val messageTypes = MessageTypes()

    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor { task -> Thread(task, "messaging thread").apply { isDaemon = true } }

    class MessageTypes {
        private val types = ConcurrentHashMap<Class<*>, String>()

        fun register(type: Class<*>, name: String) {
            types[type] = name
        }

        /** The type name of a message class; null when it is not registered. */
        fun nameOf(type: Class<*>): String? = types[type]

        fun names(): Collection<String> = types.values
    }
}
