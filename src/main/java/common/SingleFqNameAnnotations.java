/*
 * Represents annotations that answer lookups for exactly one qualified name. findAnnotation
 * returns the shared MarkerAnnotationDescriptor for that name and null for any other, and
 * hasAnnotation goes through the interface's default implementation. Iteration yields nothing, yet
 * isEmpty reports false, so the marker can only be reached by lookup.
 */
package common;

import collections.EmptyIterator;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations;
import kotlin.reflect.jvm.internal.impl.name.FqName;

public final class SingleFqNameAnnotations implements Annotations {
    public final FqName fqName;

    public SingleFqNameAnnotations(FqName fqName2) {
        this.fqName = fqName2;
    }

    public final AnnotationDescriptor findAnnotation(FqName fqName2) {
        Intrinsics.checkNotNullParameter(fqName2, "fqName");
        if (fqName2.equals(this.fqName)) {
            return MarkerAnnotationDescriptor.INSTANCE;
        }
        return null;
    }

    public final boolean hasAnnotation(FqName fqName2) {
        return Annotations.DefaultImpls.hasAnnotation(this, fqName2);
    }

    public final boolean isEmpty() {
        return false;
    }

    public final Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
