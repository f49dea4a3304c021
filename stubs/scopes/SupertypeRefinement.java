package scopes;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner;

/**
 * Stand-in for the state of kotlin-reflect's deserialized class member scope (a renamed library
 * internal) that its refined-supertypes value reads: the type refiner and the class whose
 * supertypes it refines.
 */
public final class SupertypeRefinement {
    public final KotlinTypeRefiner superTypes;
    public final ClassDescriptor descriptor;

    public SupertypeRefinement(KotlinTypeRefiner superTypes, ClassDescriptor descriptor) {
        this.superTypes = superTypes;
        this.descriptor = descriptor;
    }
}
