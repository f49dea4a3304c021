package extractors;

/** Stand-in for a media extractor factory (a renamed library internal). */
public interface ExtractorFactory {
    MediaExtractor[] createExtractors();
}
