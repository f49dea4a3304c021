package rendering;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.builtins.StandardNames;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererOptions;

/**
 * Stand-in for kotlin-reflect's renderer options lambda (a renamed library internal) that makes the
 * function-type renderer: it leaves the extension-function and context-parameter marker
 * annotations out of rendered types.
 */
public final class RendererOptionsLambda implements Function1<DescriptorRendererOptions, Unit> {
    public static final RendererOptionsLambda INSTANCE = new RendererOptionsLambda();

    private RendererOptionsLambda() {
    }

    @Override
    public Unit invoke(DescriptorRendererOptions options) {
        Set<FqName> excluded = new LinkedHashSet<>(options.getExcludedTypeAnnotationClasses());
        excluded.add(StandardNames.FqNames.extensionFunctionType);
        excluded.add(StandardNames.FqNames.contextFunctionTypeParams);
        options.setExcludedTypeAnnotationClasses(excluded);
        return Unit.INSTANCE;
    }
}
