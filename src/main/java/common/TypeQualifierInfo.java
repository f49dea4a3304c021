/*
 * Bundles a Kotlin type marker with the Java type qualifiers for its element types and a type
 * parameter marker. These are three final fields, set once by the constructor and stored as given,
 * with no null checks.
 */
package common;

import kotlin.reflect.jvm.internal.impl.load.java.JavaTypeQualifiersByElementType;
import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker;
import kotlin.reflect.jvm.internal.impl.types.model.TypeParameterMarker;

public final class TypeQualifierInfo {
    public final JavaTypeQualifiersByElementType qualifiers;
    public final KotlinTypeMarker type;
    public final TypeParameterMarker typeParameter;

    public TypeQualifierInfo(KotlinTypeMarker kotlinTypeMarker, JavaTypeQualifiersByElementType javaTypeQualifiersByElementType, TypeParameterMarker typeParameterMarker) {
        this.type = kotlinTypeMarker;
        this.qualifiers = javaTypeQualifiersByElementType;
        this.typeParameter = typeParameterMarker;
    }
}
