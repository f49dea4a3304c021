package streams;

import mapping.Transformer;

/** Stand-in for an Rx-style map operator (a renamed library internal): each source item is passed through the mapper. */
public final class MapOperator extends Stream {
    public MapOperator(Stream source, Transformer mapper, int mode) {
        source.subscribe(item -> emit(mapper.apply(item)));
    }
}
