/*
 * Lists the audio codecs, each paired with the lowerCamel string that getValue returns, such as
 * Flac with "flac".
 */
package app.audio.recording;

public enum AudioCodec {
    AacLc("aacLc"),
    AacEld("aacEld"),
    AacHe("aacHe"),
    AmrNb("amrNb"),
    AmrWb("amrWb"),
    Flac("flac"),
    Pcm16bits("pcm16bits"),
    Opus("opus"),
    Wav("wav");

    private final String value;

    AudioCodec(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
