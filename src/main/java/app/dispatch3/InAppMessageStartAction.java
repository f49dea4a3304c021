/*
 * A no-argument function whose branch is chosen by type. Type 0 copies cached in-app messages into
 * the controller's in-memory queue, but only while that queue is empty, then schedules a work
 * item. Any other type registers a fresh type-0 action with the registry's automationStates under
 * the VALUED state's name. Both branches return Unit.
 */
package app.dispatch3;

import app.work.MetrixTaskWork;

import functions.NoArgFunction;

import ir.dorravo.AutomationUserIdState;
import ir.dorravo.internal.SourceTypeRegistry;
import ir.dorravo.internal.StoredSet;
import ir.dorravo.notification.messages.downstream.InAppMessage;

import kotlin.Unit;

import logging.Logger;

import org.json.JSONException;

import runtime.FunctionBase;

import task.spec.TaskScheduler;

public final class InAppMessageStartAction extends FunctionBase implements NoArgFunction {
    public final int type;
    public final InAppMessageDependencies deps;

    public InAppMessageStartAction(InAppMessageDependencies inAppMessageDependencies, int type) {
        super(0);
        this.type = type;
        this.deps = inAppMessageDependencies;
    }

    @Override
    public final Object invoke() {
        int type = this.type;
        String str = null;
        switch (type) {
            case 0:
                MessageControllerHolder controller = this.deps.controllerFactory.getController();
                // Cached messages are loaded only when nothing is in memory yet; otherwise the
                // else branch just logs the current queue.
                if (!(!controller.messages.isEmpty())) {
                    StoredSet inAppMessageSet = controller.cachedMessages;
                    StringBuilder sb = new StringBuilder("initWithCachedInAppMessages: ");
                    sb.append(inAppMessageSet);
                    Logger.instance.log("InAppMessageController", sb.toString());
                    if (!inAppMessageSet.isEmpty()) {
                        synchronized (controller.lock) {
                            try {
                                // Emptiness is checked again under the controller lock, since
                                // another thread may have filled the queue after the first check.
                                if (true ^ controller.messages.isEmpty()) {
                                    Unit unit = Unit.INSTANCE;
                                } else {
                                    for (InAppMessage inAppMessage : (Iterable<InAppMessage>) inAppMessageSet) {
                                        // A message is queued if never displayed, or if
                                        // repeatable: displayed=true with repeatable=false is
                                        // skipped, displayed=true with repeatable=true is queued
                                        // again.
                                        if (!inAppMessage.displayed || inAppMessage.repeatable) {
                                            // Taking controller.lock again while already holding
                                            // it is allowed because Java monitors are reentrant.
                                            synchronized (controller.lock) {
                                                controller.messages.add(inAppMessage);
                                            }
                                            // Called after each single addition, not once after
                                            // the loop.
                                            controller.processMessages();
                                        }
                                    }
                                    Unit unit2 = Unit.INSTANCE;
                                }
                            } catch (Exception e) {
                                // Only JSON errors are reported here; anything else propagates
                                if (!(e instanceof JSONException)) {
                                    throw e;
                                }
                                // After printing, execution falls through to scheduling as in the
                                // other paths.
                                e.printStackTrace();
                                Unit unit3 = Unit.INSTANCE;
                            }
                        }
                    }
                } else {
                    Logger.instance.log("InAppMessageController", "initWithCachedInAppMessages with already in memory messages: " + controller.messages);
                }
                // Reached whether messages were loaded, already in memory, or a JSON error was
                // swallowed.
                TaskScheduler.schedule(this.deps.taskScheduler, new MetrixTaskWork(0), null, null, 6);
                return Unit.INSTANCE;
            default:
                SourceTypeRegistry coreLifecycle = this.deps.coreLifecycle;
                AutomationUserIdState state = AutomationUserIdState.VALUED;
                // A new type-0 instance sharing the same dependencies, so whatever invokes it runs
                // the loading branch above.
                InAppMessageStartAction action = new InAppMessageStartAction(this.deps, 0);
                if (state != null) {
                    str = state.name();
                }
                // The subscription key is the enum constant's name, "VALUED".
                coreLifecycle.automationStates.subscribe(str, action);
                return Unit.INSTANCE;
        }
    }
}
