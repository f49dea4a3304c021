package app.util;

import app.descriptors.DescriptorProperties;
import app.encoding.EncodingContext;
import app.encoding.ValueEncoder;

/**
 * Descriptors cover field numbers 1, 2, 4, 5 and 6; number 3 is not among them.
 */
public final class SessionEncoder implements ValueEncoder {
    public static final SessionEncoder INSTANCE = new SessionEncoder();

    static {
        // Each descriptor is built and dropped at class load, and none is kept for encode.
        Class<ProtoField> cls = ProtoField.class;
        DescriptorProperties.toDescriptor(DescriptorProperties.singleProperty(cls, new ProtoFieldImpl(1, NumberEncoding.DEFAULT)));
        DescriptorProperties.toDescriptor(DescriptorProperties.singleProperty(cls, new ProtoFieldImpl(2, NumberEncoding.DEFAULT)));
        DescriptorProperties.toDescriptor(DescriptorProperties.singleProperty(cls, new ProtoFieldImpl(4, NumberEncoding.DEFAULT)));
        DescriptorProperties.toDescriptor(DescriptorProperties.singleProperty(cls, new ProtoFieldImpl(5, NumberEncoding.DEFAULT)));
        DescriptorProperties.toDescriptor(DescriptorProperties.singleProperty(cls, new ProtoFieldImpl(6, NumberEncoding.DEFAULT)));
    }

    // Every non-null value is rejected as being of the wrong type.
    @Override
    public final void encode(Object obj, Object context) {
        if (obj == null) {
            EncodingContext encodingContext = (EncodingContext) context;
            // throw null raises NullPointerException, so null input fails as well.
            throw null;
        }
        throw new ClassCastException();
    }
}
