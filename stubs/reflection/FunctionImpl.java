package reflection;

/** Stand-in for kotlin-reflect's KFunctionImpl (a renamed library internal): a function looked up in its container by JVM signature. */
public final class FunctionImpl {
    public final DeclarationContainer container;
    public final String signature;

    public FunctionImpl(DeclarationContainer container, String signature) {
        this.container = container;
        this.signature = signature;
    }
}
