/*
 * Passes the descriptor straight to RuntimeTypeMapper's mapSignature.
 */
package reflection;

import kotlin.reflect.jvm.internal.JvmFunctionSignature;
import kotlin.reflect.jvm.internal.RuntimeTypeMapper;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;

/** Stand-in for kotlin-reflect's RuntimeTypeMapper.mapSignature under a renamed name. */
public final class SignatureMapper {
    private SignatureMapper() {
    }

    public static JvmFunctionSignature mapSignature(FunctionDescriptor descriptor) {
        return RuntimeTypeMapper.INSTANCE.mapSignature(descriptor);
    }
}
