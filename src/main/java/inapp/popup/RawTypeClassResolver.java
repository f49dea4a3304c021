/*
 * Refines a raw Java type for a given KotlinTypeRefiner. It looks up the class behind the stored
 * descriptor across module dependencies. When a different class is found, it re-runs the raw
 * substitution on the stored type with that class and the stored attributes; otherwise it returns
 * null.
 */
package inapp.popup;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeAttributes;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.RawSubstitution;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;
import kotlin.reflect.jvm.internal.impl.types.SimpleType;
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner;

public final class RawTypeClassResolver extends Lambda implements Function1 {
    public final ClassDescriptor descriptor;
    public final RawSubstitution substitution;
    public final SimpleType type;
    public final JavaTypeAttributes attributes;

    public RawTypeClassResolver(RawSubstitution rawSubstitution, SimpleType simpleType, ClassDescriptor classDescriptor, JavaTypeAttributes javaTypeAttributes) {
        super(1);
        this.descriptor = classDescriptor;
        this.substitution = rawSubstitution;
        this.type = simpleType;
        this.attributes = javaTypeAttributes;
    }

    @Override
    public final Object invoke(Object obj) {
        ClassId classId;
        // The refiner argument must be non-null, or checkNotNullParameter throws.
        KotlinTypeRefiner kotlinTypeRefiner = (KotlinTypeRefiner) obj;
        Intrinsics.checkNotNullParameter(kotlinTypeRefiner, "kotlinTypeRefiner");
        ClassDescriptor classDescriptor = this.descriptor;
        if (classDescriptor != null) {
            classDescriptor = classDescriptor;
        } else {
            classDescriptor = null;
        }
        // A null result means no refinement, which happens when there is no descriptor or it has
        // no ClassId.
        if (classDescriptor == null || (classId = DescriptorUtilsKt.getClassId(classDescriptor)) == null) {
            return null;
        }
        ClassDescriptor findClassAcrossModuleDependencies = kotlinTypeRefiner.findClassAcrossModuleDependencies(classId);
        // Null is also returned when the lookup finds nothing or finds the same descriptor, so
        // substitution runs only for a different class.
        if (findClassAcrossModuleDependencies == null || findClassAcrossModuleDependencies.equals(this.descriptor)) {
            return null;
        }
        return (SimpleType) this.substitution.a(this.type, findClassAcrossModuleDependencies, this.attributes).K;
    }
}
