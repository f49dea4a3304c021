package typing;

import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner;

/** Stand-in for a kotlin-reflect type constructor that carries its refiner (a renamed library internal). */
public final class RefinedTypeConstructor {
    public final KotlinTypeRefiner refiner;

    public RefinedTypeConstructor(KotlinTypeRefiner refiner) {
        this.refiner = refiner;
    }
}
