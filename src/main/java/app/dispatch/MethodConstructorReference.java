/*
 * Kotlin function reference that, when invoked with a java.lang.reflect.Method, wraps it in a new
 * ReflectJavaMethod. The owner, name and JVM signature overrides describe that constructor to
 * Kotlin reflection.
 */
package app.dispatch;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Reflection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaMethod;

// Constructor reference to ReflectJavaMethod(Method).
public final class MethodConstructorReference extends FunctionReference implements Function1 {
    /**
     * Shared instance with arity 1, matching the single Method argument that invoke takes.
     */
    public static final MethodConstructorReference INSTANCE = new MethodConstructorReference(1);

    public MethodConstructorReference(int arity) {
        super(arity);
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(ReflectJavaMethod.class);
    }

    @Override
    public final String getSignature() {
        return "<init>(Ljava/lang/reflect/Method;)V";
    }

    @Override
    public final String getName() {
        return "<init>";
    }

    @Override
    public final Object invoke(Object p) {
        Method method = (Method) p;
        // A null argument fails here, naming the parameter p0, before any wrapper is built.
        Intrinsics.checkNotNullParameter(method, "p0");
        return new ReflectJavaMethod(method);
    }
}
