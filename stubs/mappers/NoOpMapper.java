package mappers;

import mapping.Transformer;

/** Stand-in for an identity mapper (a renamed library internal); kind tells instances apart. */
public final class NoOpMapper implements Transformer {
    private final int kind;

    public NoOpMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        return input;
    }
}
