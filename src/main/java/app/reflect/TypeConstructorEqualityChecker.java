/*
 * Type constructor equality for the type checker; it rejects null arguments through reportNull and
 * otherwise defers to TypeConstructor.equals.
 */
package app.reflect;

import kotlin.reflect.jvm.internal.impl.types.TypeConstructor;
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeChecker;

public final class TypeConstructorEqualityChecker implements KotlinTypeChecker.TypeConstructorEquality {
    public static void reportNull(int i) {
        String str;
        Object[] objArr = new Object[3];
        // Index 1 names parameter b; any other index names a.
        if (i != 1) {
            str = "a";
        } else {
            str = "b";
        }
        objArr[0] = str;
        objArr[1] = "kotlin/reflect/jvm/internal/impl/resolve/OverridingUtil$1";
        objArr[2] = "equals";
        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", objArr));
    }

    @Override // kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeChecker.TypeConstructorEquality
    public final boolean equals(TypeConstructor typeConstructor, TypeConstructor typeConstructor2) {
        // reportNull always throws, so the dereference below only runs when both arguments are
        // non-null; a is checked first, so if both are null the error names a.
        if (typeConstructor == null) {
            reportNull(0);
        }
        if (typeConstructor2 == null) {
            reportNull(1);
        }
        return typeConstructor.equals(typeConstructor2);
    }
}
