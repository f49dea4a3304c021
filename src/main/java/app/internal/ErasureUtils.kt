/*
 * Maps a Kotlin reflection type or classifier to the class the JVM erases it to. erasure takes the
 * classifier from the type and hands it to classErasure. classErasure returns classes as they are
 * and resolves type parameters through their upper bounds, calling back into erasure for the
 * chosen bound. The object also holds a cache, created on first use, that the eventLogger getter
 * reads from.
 */
package app.internal

import common.InstanceCache
import errors.ReflectionError
import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind

object ErasureUtils {

    @JvmStatic
    fun erasure(type: KType): KClass<*> {
        // Assumes the reflection implementation type, so any other KType implementation fails this
        // cast. A type with no classifier raises ReflectionError.
        val declarationDescriptor = (type as KTypeImpl).classifier
            ?: throw ReflectionError("Cannot calculate JVM erasure for type: $type", 3)
        return classErasure(declarationDescriptor)
    }


    @JvmStatic
    fun classErasure(classifier: KClassifier): KClass<*> {
        if (classifier is KClass<*>)
            return classifier
        if (classifier !is KTypeParameter) {
            throw ReflectionError("Cannot calculate JVM erasure for type: $classifier", 3)
        }
        val bounds: List<KType> = classifier.upperBounds

        // Prefer the first bound that is a class other than an interface or annotation.
        var representative: KType? = null;

        // For T : Comparable<T>, Number, the interface is skipped and Number is chosen. A bound
        // that names another type parameter has no ClassDescriptor, so it is skipped too.
        for (candidate in bounds) {
            val descriptor = (candidate as KTypeImpl).type.constructor.declarationDescriptor as? ClassDescriptor
            if (descriptor != null && descriptor.kind != ClassKind.INTERFACE
                && descriptor.kind != ClassKind.ANNOTATION_CLASS
            ) {
                representative = candidate;
                break;
            }
        }

        // If no bound qualifies, the first bound is used. For a parameter bounded only by other
        // parameters, erasure then resolves those parameters in turn.
        val bound = representative ?: bounds.firstOrNull();

        if (bound != null) {
            return erasure(bound)
        }
        // An empty bound list erases to Any.
        return Any::class;
    }

    @JvmField
    var cache: InstanceCache? = null

    /**
     * Looks up a new LoggerOptions key in the cache. The getter is synchronized on the object, and
     * the cache is created once, on the first read, while the class lock is held.
     */
    @JvmStatic
    val eventLogger: EventLogger?
        @Synchronized get() {
            val flags = (1 or 2).toByte()
            if (flags.toInt() == 3) {
                val options = LoggerOptions()
                synchronized(ErasureUtils::class.java) {
                    if (cache == null) {
                        cache = InstanceCache(1)
                    }
                    return cache!!.get(options) as EventLogger?
                }
            }
            val builder = StringBuilder()
            if ((flags.toInt() and 1) == 0) {
                builder.append(" enableFirelog")
            }
            if ((flags.toInt() and 2) == 0) {
                builder.append(" firelogEventType")
            }
            throw IllegalStateException("Missing required properties:" + builder.toString())
        }
}
