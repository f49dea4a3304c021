/*
 * Encodes an ApiInfo by writing its api value into an EncodingContext under a FieldInfo named
 * "api", which the static block builds once with field number 1 and default number encoding.
 */
package app.util;

import app.descriptors.DescriptorProperties;
import app.encoding.EncodingContext;
import app.encoding.FieldInfo;
import app.encoding.ValueEncoder;

import java.io.IOException;
import java.util.HashMap;

public final class ApiDescriptorEncoder implements ValueEncoder {
    public static final ApiDescriptorEncoder INSTANCE = new ApiDescriptorEncoder();
    public static final FieldInfo apiDescriptor;

    static {
        Class<ProtoField> cls = ProtoField.class;
        HashMap properties = DescriptorProperties.singleProperty(cls, new ProtoFieldImpl(1, NumberEncoding.DEFAULT));
        apiDescriptor = new FieldInfo("api", DescriptorProperties.freeze(properties));
    }

    @Override
    public final void encode(Object obj, Object context) throws IOException {
        // An obj that is not an ApiInfo fails here with ClassCastException, and a context that is
        // not an EncodingContext fails on the next line the same way.
        ApiInfo apiInfo = (ApiInfo) obj;
        ((EncodingContext) context).add(apiDescriptor, apiInfo.api);
    }
}
