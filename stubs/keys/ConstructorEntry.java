package keys;

/** Stand-in for a registered primitive constructor (a renamed crypto library internal): what it turns into what. */
public class ConstructorEntry {
    public final Class<?> sourceType;
    public final Class<?> targetType;

    public ConstructorEntry(Class<?> sourceType, Class<?> targetType) {
        this.sourceType = sourceType;
        this.targetType = targetType;
    }
}
