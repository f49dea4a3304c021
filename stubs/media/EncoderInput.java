package media;

/** Stand-in for a video encoder's input (a renamed camera library internal): it reports its configuration. */
public class EncoderInput {
    private final Object configuration;

    public EncoderInput(Object configuration) {
        this.configuration = configuration;
    }

    public Object configuration() {
        return configuration;
    }
}
