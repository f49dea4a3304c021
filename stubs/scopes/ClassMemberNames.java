package scopes;

import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedClassDescriptor;

/**
 * Stand-in for kotlin-reflect's enum entry class table (a renamed library internal) whose member
 * names are computed from the deserialized enum class it belongs to.
 */
public final class ClassMemberNames {
    public final DeserializedClassDescriptor classDescriptor;

    public ClassMemberNames(DeserializedClassDescriptor classDescriptor) {
        this.classDescriptor = classDescriptor;
    }
}
