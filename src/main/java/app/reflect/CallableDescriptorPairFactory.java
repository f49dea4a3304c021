/*
 * Two-argument function that casts both arguments to CallableDescriptor and returns them as a
 * Pair, with the sub member first and the super member second.
 */
package app.reflect;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor;

public final class CallableDescriptorPairFactory implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        CallableDescriptor subMember = (CallableDescriptor) obj;
        CallableDescriptor superMember = (CallableDescriptor) obj2;
        return new Pair(subMember, superMember);
    }
}
