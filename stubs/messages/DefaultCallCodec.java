package messages;

/**
 * Stand-in for the engine's standard binary method codec (StandardMethodCodec) under the renamed
 * name the glue uses. The engine is not here, so the stand-in speaks the JSON form of the calls.
 */
public final class DefaultCallCodec extends JsonCallCodec {
    public static final DefaultCallCodec INSTANCE = new DefaultCallCodec();
}
