/*
 * Provides a runtime instance of the Millis annotation type, so code can hold a Millis value
 * without reading one from a declaration. The index has no effect, because both switch branches in
 * every method return the same result.
 */
package lambdas;

import ir.dorravo.utils.common.Millis;

public final class MillisAnnotation implements Millis {
    public final int index;

    public MillisAnnotation(int index) {
        this.index = index;
    }

    @Override
    public final Class annotationType() {
        switch (index) {
            case 0:
                return Millis.class;
            default:
                return Millis.class;
        }
    }

    @Override
    public final boolean equals(Object other) {
        switch (index) {
            case 0: {
                return other instanceof Millis;
            }
            default: {
                return other instanceof Millis;
            }
        }
    }

    @Override
    public final int hashCode() {
        switch (index) {
            case 0:
                return 0;
            default:
                return 0;
        }
    }

    @Override
    public final String toString() {
        switch (index) {
            case 0:
                return "@ir.dorravo.utils.common.Millis()";
            default:
                return "@ir.dorravo.utils.common.Millis()";
        }
    }
}
