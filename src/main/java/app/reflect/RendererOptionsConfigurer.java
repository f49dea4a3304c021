/*
 * Single-argument function whose behaviour is picked by the variant given at construction: variant
 * 0 configures descriptor renderer options, and any other variant returns its argument unchanged.
 */
package app.reflect;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.renderer.AnnotationArgumentsRenderingPolicy;
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererModifier;
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererOptions;

public final class RendererOptionsConfigurer implements Function1 {
    public final int variant;

    public RendererOptionsConfigurer(int i) {
        this.variant = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Variant 0 turns off the defined-in suffix, turns on verbose output, renders annotation
        // arguments only when there are any, and enables all modifiers, then returns Unit.
        switch (this.variant) {
            case 0:
                DescriptorRendererOptions withOptions = (DescriptorRendererOptions) obj;
                withOptions.setWithDefinedIn(false);
                withOptions.setVerbose(true);
                withOptions.setAnnotationArgumentsRenderingPolicy(AnnotationArgumentsRenderingPolicy.UNLESS_EMPTY);
                withOptions.setModifiers(DescriptorRendererModifier.ALL);
                return Unit.INSTANCE;
            case 1:
                // Any variant other than 0 only casts the argument to CallableMemberDescriptor and
                // returns the same object, so an argument of another type throws
                // ClassCastException.
                CallableMemberDescriptor it = (CallableMemberDescriptor) obj;
                return it;
            default:
                CallableMemberDescriptor it2 = (CallableMemberDescriptor) obj;
                return it2;
        }
    }
}
