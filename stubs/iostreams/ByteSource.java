package iostreams;

/** Stand-in for a byte source request (a renamed library internal). */
public class ByteSource {
}
