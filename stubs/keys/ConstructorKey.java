package keys;

import java.util.Objects;

/** Stand-in for the key of a primitive constructor (a renamed crypto library internal): its source and target types. */
public final class ConstructorKey {
    public final Class<?> sourceType;
    public final Class<?> targetType;

    public ConstructorKey(Class<?> sourceType, Class<?> targetType) {
        this.sourceType = sourceType;
        this.targetType = targetType;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ConstructorKey
                && ((ConstructorKey) other).sourceType.equals(sourceType)
                && ((ConstructorKey) other).targetType.equals(targetType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sourceType, targetType);
    }

    @Override
    public String toString() {
        return sourceType.getSimpleName() + " with primitive type: " + targetType.getSimpleName();
    }
}
