package transport;

import extractors.MediaExtractor;
import subtitles.ParserFactories;

/** Stand-in for a transport stream extractor (a renamed library internal); flags are its mode bits. */
public final class TransportExtractor implements MediaExtractor {
    public final ParserFactories parsers;
    public final int flags;

    public TransportExtractor(ParserFactories parsers, int flags) {
        this.parsers = parsers;
        this.flags = flags;
    }
}
