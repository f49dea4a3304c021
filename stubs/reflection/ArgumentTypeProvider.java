package reflection;

import common.LazyRef;

/** Stand-in for kotlin-reflect's type-argument provider (a renamed library internal): argument number index of a parameterized type. */
public final class ArgumentTypeProvider {
    public final TypeImpl owner;
    public final int index;
    public final LazyRef<?> parameterizedType;

    public ArgumentTypeProvider(TypeImpl owner, int index, LazyRef<?> parameterizedType) {
        this.owner = owner;
        this.index = index;
        this.parameterizedType = parameterizedType;
    }
}
