package reflection;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.name.Name;

/** Stand-in for kotlin-reflect's KDeclarationContainerImpl (a renamed library internal): the constructors and functions of a declaration container. */
public interface DeclarationContainer {
    Collection<ConstructorDescriptor> constructorDescriptors();

    Collection<FunctionDescriptor> functionsByName(Name name);
}
