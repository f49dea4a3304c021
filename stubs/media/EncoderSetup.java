package media;

/** Stand-in for the result of a video encoder set-up (a renamed camera library internal); only checked and passed along. */
public interface EncoderSetup {
}
