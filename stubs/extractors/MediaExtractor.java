package extractors;

/** Stand-in for a media container extractor type (a renamed library internal). */
public interface MediaExtractor {
}
