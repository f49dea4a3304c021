package supertypes;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;

/**
 * Stand-in for kotlin-reflect's computed supertypes of a type constructor (a renamed library
 * internal): a copy of every supertype as computed.
 */
public final class SupertypeSnapshot {
    public final Collection<KotlinType> allSupertypes;

    public SupertypeSnapshot(Collection<? extends KotlinType> allSupertypes) {
        this.allSupertypes = new ArrayList<>(allSupertypes);
    }
}
