/*
 * Bundles the controller factory, a source-type registry and a task scheduler so
 * InAppMessageStartAction reaches all three through one object; the constructor rejects null for
 * each.
 */
package app.dispatch3;

import ir.dorravo.internal.SourceTypeRegistry;

import kotlin.jvm.internal.Intrinsics;

import task.spec.TaskScheduler;

public final class InAppMessageDependencies {
    public final InAppMessageControllerFactory controllerFactory;
    /**
     * The start action subscribes through this registry's automationStates.
     */
    public final SourceTypeRegistry coreLifecycle;
    public final TaskScheduler taskScheduler;

    public InAppMessageDependencies(InAppMessageControllerFactory inAppMessageControllerFactory, SourceTypeRegistry coreLifecycle, TaskScheduler taskScheduler) {
        Intrinsics.checkNotNullParameter(inAppMessageControllerFactory, "inAppMessageControllerFactory");
        Intrinsics.checkNotNullParameter(coreLifecycle, "coreLifecycle");
        Intrinsics.checkNotNullParameter(taskScheduler, "taskScheduler");
        this.controllerFactory = inAppMessageControllerFactory;
        this.coreLifecycle = coreLifecycle;
        this.taskScheduler = taskScheduler;
    }
}
