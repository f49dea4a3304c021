package mapping;

/** Stand-in for an Rx-style mapping function (a renamed library internal). */
public interface Transformer {
    Object apply(Object input);
}
