/*
 * Class constructor descriptor that hands every constructor argument unchanged to
 * ClassConstructorDescriptorImpl. A static helper builds and throws the not-null argument error
 * for this constructor's parameters.
 */
package app.reflect;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.ClassConstructorDescriptorImpl;

public final class DefaultClassConstructorDescriptor extends ClassConstructorDescriptorImpl {
    public static void reportNull(int i) {
        String str;
        Object[] objArr = new Object[3];
        // Index 1 names the source parameter; every other index, 0 included, names
        // containingClass.
        if (i != 1) {
            str = "containingClass";
        } else {
            str = "source";
        }
        objArr[0] = str;
        objArr[1] = "kotlin/reflect/jvm/internal/impl/resolve/DescriptorFactory$DefaultClassConstructorDescriptor";
        objArr[2] = "<init>";
        // Always throws, so a caller never continues past this call; for index 1 the message reads
        // Argument for @NotNull parameter 'source' of the descriptor's <init> must not be null.
        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", objArr));
    }

    public DefaultClassConstructorDescriptor(ClassDescriptor containingClass, ConstructorDescriptor original, Annotations annotations, boolean isPrimary, CallableMemberDescriptor.Kind kind, SourceElement source) {
        super(containingClass, original, annotations, isPrimary, kind, source);
    }
}
