/*
 * Two-argument predicate bound to a fixed pair of callable descriptors; it answers true only when
 * its two arguments match that pair in the same order.
 */
package app.reflect;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;

public final class DescriptorPairEquality extends Lambda implements Function2 {
    public final CallableDescriptor $first;
    public final CallableDescriptor $second;

    public DescriptorPairEquality(CallableDescriptor descriptor, CallableDescriptor descriptor1) {
        super(2);
        this.$first = descriptor;
        this.$second = descriptor1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        boolean z;
        DeclarationDescriptor declarationDescriptor = (DeclarationDescriptor) obj;
        DeclarationDescriptor declarationDescriptor2 = (DeclarationDescriptor) obj2;
        // Intrinsics.areEqual treats two nulls as equal, and order matters: called with ($second,
        // $first), it answers false unless the two stored descriptors are themselves equal.
        if (Intrinsics.areEqual(declarationDescriptor, this.$first) && Intrinsics.areEqual(declarationDescriptor2, this.$second)) {
            z = true;
        } else {
            z = false;
        }
        return Boolean.valueOf(z);
    }
}
