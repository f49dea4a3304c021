package app.util;

import app.descriptors.DescriptorProperties;
import app.encoding.EncodingContext;
import app.encoding.ValueEncoder;

/**
 * Encoder whose descriptors for fields 1 to 3 are built once at class load.
 */
public final class ProfileEncoder implements ValueEncoder {
    public static final ProfileEncoder INSTANCE = new ProfileEncoder();

    static {
        // The built descriptors are not stored; only the work of building them remains.
        Class<ProtoField> cls = ProtoField.class;
        DescriptorProperties.toDescriptor(DescriptorProperties.singleProperty(cls, new ProtoFieldImpl(1, NumberEncoding.DEFAULT)));
        DescriptorProperties.toDescriptor(DescriptorProperties.singleProperty(cls, new ProtoFieldImpl(2, NumberEncoding.DEFAULT)));
        DescriptorProperties.toDescriptor(DescriptorProperties.singleProperty(cls, new ProtoFieldImpl(3, NumberEncoding.DEFAULT)));
    }

    // Every non-null value is rejected as being of the wrong type.
    @Override
    public final void encode(Object obj, Object context) {
        if (obj == null) {
            EncodingContext encodingContext = (EncodingContext) context;
            // throw null raises NullPointerException, so null input fails too. A context that is
            // not an EncodingContext fails first with ClassCastException.
            throw null;
        }
        throw new ClassCastException();
    }
}
