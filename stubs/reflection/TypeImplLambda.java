package reflection;

import kotlin.jvm.functions.Function0;

/** Stand-in for kotlin-reflect's KTypeImpl lambda (a renamed library internal): yields the type's Java type provider. */
public final class TypeImplLambda implements Function0<Object> {
    private final TypeImpl type;
    private final int kind;

    public TypeImplLambda(TypeImpl type, int kind) {
        this.type = type;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return type.provider;
    }
}
