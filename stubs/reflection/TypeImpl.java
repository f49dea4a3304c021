package reflection;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;

/** Stand-in for kotlin-reflect's KTypeImpl (a renamed library internal): a Kotlin type and the provider of its Java type. */
public final class TypeImpl {
    public final KotlinType type;
    public final ArgumentTypeProvider provider;

    public TypeImpl(KotlinType type, ArgumentTypeProvider provider) {
        this.type = type;
        this.provider = provider;
    }
}
