/*
 * One Function1 whose invoke runs one of eleven bodies, picked by caseIndex: cases 0 to 9 and a
 * default for any other index. Each body casts both captured and the argument to the types that
 * case expects, so the caller must pair the index with a matching captured object, or invoke
 * throws ClassCastException. Bodies that only have side effects return Unit.INSTANCE.
 */
package messaging;

import com.squareup.moshi.M_2;

import components.NotificationComponent;
import components.NotificationComponentImpl;

import concurrent.CancellableFuture;

import filesystem.ForwardingFileSystem;
import filesystem.Path;

import functions.Function1;

import futures.SettableFuture;

import ir.dorravo.notification.NotificationInitializer;
import ir.dorravo.notification.push.NotificationStorage_Provider;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.NotFoundClasses;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.AbstractTypeAliasDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.EmptyPackageFragmentDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.ModuleDescriptorImpl;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedTypeAliasDescriptor;
import kotlin.reflect.jvm.internal.impl.types.KotlinTypeKt;
import kotlin.reflect.jvm.internal.impl.types.SimpleType;
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType;
import kotlin.reflect.jvm.internal.impl.types.Variance;
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner;

import runtime.Intrinsics;
import kotlin.jvm.internal.Lambda;

import work.JobListenableFuture;

// Several one-argument lambdas merged into one class; caseIndex selects the body.
public final class LambdaDispatcher extends Lambda implements Function1 {


    /**
     * Read only after casting to the type the current caseIndex expects.
     */
    public final Object captured;
    public final int caseIndex;

    public LambdaDispatcher(Object captured, int caseIndex) {

        // Arity 1 matches the single argument taken by invoke.
        super(1);
        this.caseIndex = caseIndex;
        this.captured = captured;
    }
    @Override
    public Object invoke(Object o) {
        switch (caseIndex) {
            case 0:
                // Gives both MessageAdapters adapters to the argument, message adapter first.
                M_2 it = (M_2) o;
                Intrinsics.e(it, "it");
                MessageAdapters mA = (MessageAdapters) captured;
                it.a(mA.messageAdapter);
                it.a(mA.systemEventAdapter);
                return Unit.INSTANCE;
            case 1:
                // Appends each entry it is given to the captured list, in call order.
                QueueEntry queueEntry = (QueueEntry) o;
                Intrinsics.e(queueEntry, "it");
                ((ArrayList) captured).add(queueEntry);
                return Unit.INSTANCE;
            case 2:
                Path path = (Path) o;
                Intrinsics.e(path, "it");
                // Hands each path to onPathResult, tagged with the operation name
                // "listRecursively".
                return ((ForwardingFileSystem) captured).onPathResult(path, "listRecursively");
            case 3:
                var jobFuture = (JobListenableFuture) captured;
                // A null throwable means normal completion, which requires the underlying future
                // to be done already; otherwise IllegalArgumentException is thrown.
                Throwable e = (Throwable) o;
                if (e == null) {
                    if (!jobFuture.underlying.isDone()) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                } else if (e instanceof CancellationException) {
                    // Cancellation is passed on with interruption allowed (true).
                    jobFuture.underlying.cancel(true);
                } else {
                    SettableFuture future = jobFuture.underlying;
                    // One level of wrapping is removed; for example, an exception whose cause is
                    // an IOException sets the IOException, while one with no cause is set as is.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        e = cause;
                    }
                    future.setException(e);
                }
                return Unit.INSTANCE;
            case 4:
                ((Boolean) o).getClass();
                NotificationComponent notificationComponent = ((NotificationInitializer)captured).notificationComponent;
                // Fails at once if the initializer's notificationComponent was never set.
                if (notificationComponent == null) {
                    Intrinsics.i("notificationComponent");
                    throw null;
                }
                NotificationComponentImpl notificationComponentImpl = (NotificationComponentImpl) notificationComponent;
                NotificationStorage_Provider.INSTANCE.get_2().h.C(0);
                return Unit.INSTANCE;
            case 5:
                FqName fqName = (FqName) o;
                Intrinsics.e(fqName, "fqName");
                // Builds an empty package fragment for the requested name.
                return new EmptyPackageFragmentDescriptor(((NotFoundClasses) captured).b, fqName);
            case 6:
                // The throwable is ignored; cancel(false) stops the captured future without
                // interrupting a running task.
                Throwable e1 = (Throwable) o;
                ((CancellableFuture) captured).cancel(false);
                return Unit.INSTANCE;
            case 7:
                ModuleDescriptor module = (ModuleDescriptor) o;
                Intrinsics.e(module, "module");
                // Builds an invariant array-of-String type, taking the array from the module's
                // built-ins and the String type from the captured built-ins.
                SimpleType arrayType = module.getBuiltIns().getArrayType(Variance.INVARIANT, ((KotlinBuiltIns) captured).getStringType());
                Intrinsics.d(arrayType, "getArrayType(...)");
                return arrayType;
            case 8:
                // Yields null when the refiner returns no descriptor for the captured alias.
                ClassifierDescriptor refineDescriptor = ((KotlinTypeRefiner) o).refineDescriptor((DeserializedTypeAliasDescriptor) captured);
                if (refineDescriptor != null) {
                    return refineDescriptor.getDefaultType();
                }
                return null;
            case 9:
                UnwrappedType unwrappedType = (UnwrappedType) o;
                Intrinsics.checkNotNull(unwrappedType);
                // Error types give false; otherwise true only when the type's declaration is a
                // type parameter whose containing declaration is not the captured alias.
                if (!KotlinTypeKt.isError(unwrappedType)) {
                    AbstractTypeAliasDescriptor abstractTypeAliasDescriptor = (AbstractTypeAliasDescriptor) captured;
                    ClassifierDescriptor declarationDescriptor = unwrappedType.getConstructor().getDeclarationDescriptor();
                    return (declarationDescriptor instanceof TypeParameterDescriptor) && !Intrinsics.areEqual(((TypeParameterDescriptor) declarationDescriptor).getContainingDeclaration(), abstractTypeAliasDescriptor);
                }
                return false;
        }
        // Any caseIndex outside 0 to 9 reaches this body, which passes the module itself, the name
        // and its M to P.compute.
        FqName fqName2 = (FqName) o;
        Intrinsics.e(fqName2, "fqName");
        ModuleDescriptorImpl moduleDescriptorImpl = (ModuleDescriptorImpl) captured;
        return moduleDescriptorImpl.P.compute(moduleDescriptorImpl, fqName2, moduleDescriptorImpl.M);
    }
}
