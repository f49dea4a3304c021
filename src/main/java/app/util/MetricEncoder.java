package app.util;

import app.descriptors.DescriptorProperties;
import app.encoding.EncodingContext;
import app.encoding.ValueEncoder;

/**
 * Descriptors for field numbers 1 to 5 are built at class load.
 */
public final class MetricEncoder implements ValueEncoder {
    public static final MetricEncoder INSTANCE = new MetricEncoder();

    static {
        // The built descriptors are discarded; none is kept for encode.
        Class<ProtoField> cls = ProtoField.class;
        DescriptorProperties.toDescriptor(DescriptorProperties.singleProperty(cls, new ProtoFieldImpl(1, NumberEncoding.DEFAULT)));
        DescriptorProperties.toDescriptor(DescriptorProperties.singleProperty(cls, new ProtoFieldImpl(2, NumberEncoding.DEFAULT)));
        DescriptorProperties.toDescriptor(DescriptorProperties.singleProperty(cls, new ProtoFieldImpl(3, NumberEncoding.DEFAULT)));
        DescriptorProperties.toDescriptor(DescriptorProperties.singleProperty(cls, new ProtoFieldImpl(4, NumberEncoding.DEFAULT)));
        DescriptorProperties.toDescriptor(DescriptorProperties.singleProperty(cls, new ProtoFieldImpl(5, NumberEncoding.DEFAULT)));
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
