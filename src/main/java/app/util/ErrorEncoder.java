package app.util;

import app.descriptors.DescriptorProperties;
import app.encoding.EncodingContext;
import app.encoding.ValueEncoder;

/**
 * A single descriptor, field number 1, is built at class load and not kept.
 */
public final class ErrorEncoder implements ValueEncoder {
    public static final ErrorEncoder INSTANCE = new ErrorEncoder();

    static {
        Class<ProtoField> cls = ProtoField.class;
        DescriptorProperties.toDescriptor(DescriptorProperties.singleProperty(cls, new ProtoFieldImpl(1, NumberEncoding.DEFAULT)));
    }

    // Every non-null value is rejected as being of the wrong type.
    @Override
    public final void encode(Object obj, Object context) {
        if (obj == null) {
            EncodingContext encodingContext = (EncodingContext) context;
            // throw null raises NullPointerException, so null input fails too.
            throw null;
        }
        throw new ClassCastException();
    }
}
