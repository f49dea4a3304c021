package subtitles;

/** Stand-in for the subtitle parser factory set of a media extractor (a renamed library internal). */
public final class ParserFactories {
    public static final ParserFactories DEFAULT = new ParserFactories();

    private ParserFactories() {
    }
}
