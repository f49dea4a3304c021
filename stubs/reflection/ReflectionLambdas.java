/*
 * Renders any descriptor with the debug-text renderer.
 */
package reflection;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRenderer;

/** Stand-in for kotlin-reflect's descriptor-rendering lambda (a renamed library internal). */
public final class ReflectionLambdas {
    public static final Function1<Object, CharSequence> RENDER_DESCRIPTOR =
            descriptor -> DescriptorRenderer.DEBUG_TEXT.render((DeclarationDescriptor) descriptor);

    private ReflectionLambdas() {
    }
}
