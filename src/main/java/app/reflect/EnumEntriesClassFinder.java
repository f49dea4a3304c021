/*
 * Finds the class descriptor for the standard EnumEntries class, searching the given module
 * together with its dependencies; INSTANCE is a shared finder with no state.
 */
package app.reflect;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.FindClassInModuleKt;
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor;
import kotlin.reflect.jvm.internal.impl.name.StandardClassIds;
import kotlin.reflect.jvm.internal.impl.resolve.StdlibClassFinder;

public final class EnumEntriesClassFinder implements StdlibClassFinder {
    public static final EnumEntriesClassFinder INSTANCE = new EnumEntriesClassFinder();

    @Override // kotlin.reflect.jvm.internal.impl.resolve.StdlibClassFinder
    public final ClassDescriptor findEnumEntriesClass(ModuleDescriptor moduleDescriptor) {
        // A null module fails here with Kotlin's null-parameter exception before any lookup
        // starts.
        Intrinsics.checkNotNullParameter(moduleDescriptor, "moduleDescriptor");
        // The class id comes from StandardClassIds, so every call looks for the same class.
        return FindClassInModuleKt.findClassAcrossModuleDependencies(moduleDescriptor, StandardClassIds.INSTANCE.getEnumEntries());
    }
}
